/*
 * Carries one payment record between Android components as a Parcelable and turns its integer
 * status into localized text. Fields are filled through setters or rebuilt from a Parcel by
 * CREATOR, which calls the protected Parcel constructor. That constructor must read the fields in
 * exactly the order writeToParcel writes them. getStatusTip needs a Context whose resources
 * contain the named strings.
 */
package com.jalvaza.sdk.bean.pay.record;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.jalvaza.sdk.util.ResourceUtils;

public class CostRecordInfo implements Parcelable {

    /**
     * These are the codes getStatusTip compares status against. A fresh instance has status 0, so
     * it reads as STATUS_NEW until it is set.
     */
    public static final int STATUS_NEW = 0;
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_AMOUNT_CHANGE = 2;
    public static final int STATUS_DEAL = 3;
    public static final int STATUS_FAIL = 4;
    private int id;
    private String type_name;
    private String amount;
    private String explanation;
    private String order_id;
    private String game_order_id;
    private int status;
    private String status_message;
    private String create_time;

    /**
     * Picks a resource name from status, gets its id from ResourceUtils and reads that string from
     * the context's resources. Any code outside 0 to 4, for example 7, falls to the default branch
     * and shows the same text as STATUS_NEW. Every path assigns statusTip, so the empty starting
     * value is always replaced.
     */
    public String getStatusTip(Context context) {
        String statusTip = "";
        int stringId;
        switch (status) {
            case STATUS_NEW:
                stringId = ResourceUtils.getResourceId(context, "string", "lewan_recharge_record_status_new_tip");
                statusTip = context.getResources().getString(stringId);
                break;
            case STATUS_SUCCESS:
                stringId = ResourceUtils.getResourceId(context, "string", "lewan_recharge_record_status_success_tip");
                statusTip = context.getResources().getString(stringId);
                break;
            case STATUS_AMOUNT_CHANGE:
                stringId = ResourceUtils.getResourceId(context, "string", "lewan_recharge_record_status_amount_change_tip");
                statusTip = context.getResources().getString(stringId);
                break;
            case STATUS_DEAL:
                stringId = ResourceUtils.getResourceId(context, "string", "lewan_recharge_record_status_dealing_tip");
                statusTip = context.getResources().getString(stringId);
                break;
            case STATUS_FAIL:
                stringId = ResourceUtils.getResourceId(context, "string", "lewan_recharge_record_status_fail_tip");
                statusTip = context.getResources().getString(stringId);
                break;
            default:
                stringId = ResourceUtils.getResourceId(context, "string", "lewan_recharge_record_status_new_tip");
                statusTip = context.getResources().getString(stringId);
                break;
        }
        return statusTip;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getGame_order_id() {
        return game_order_id;
    }

    public void setGame_order_id(String game_order_id) {
        this.game_order_id = game_order_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatus_message() {
        return status_message;
    }

    public void setStatus_message(String status_message) {
        this.status_message = status_message;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel format: an int id, five strings, an int status, then two
        // strings. The Parcel constructor reads the same sequence, so adding, removing or
        // reordering a field on one side only shifts every later read.
        dest.writeInt(this.id);
        dest.writeString(this.type_name);
        dest.writeString(this.amount);
        dest.writeString(this.explanation);
        dest.writeString(this.order_id);
        dest.writeString(this.game_order_id);
        dest.writeInt(this.status);
        dest.writeString(this.status_message);
        dest.writeString(this.create_time);
    }

    /**
     * Leaves every string null and id and status at 0 until the setters run.
     */
    public CostRecordInfo() {
    }

    /**
     * Called by CREATOR. It reads the nine values in the order writeToParcel wrote them, so each
     * read consumes exactly one written value.
     */
    protected CostRecordInfo(Parcel in) {
        this.id = in.readInt();
        this.type_name = in.readString();
        this.amount = in.readString();
        this.explanation = in.readString();
        this.order_id = in.readString();
        this.game_order_id = in.readString();
        this.status = in.readInt();
        this.status_message = in.readString();
        this.create_time = in.readString();
    }

    /**
     * Android finds this public static field by the name CREATOR to rebuild instances from a
     * Parcel, so renaming or removing it breaks unparceling.
     */
    public static final Creator<CostRecordInfo> CREATOR = new Creator<CostRecordInfo>() {
        @Override
        public CostRecordInfo createFromParcel(Parcel source) {
            return new CostRecordInfo(source);
        }

        @Override
        public CostRecordInfo[] newArray(int size) {
            return new CostRecordInfo[size];
        }
    };
}
