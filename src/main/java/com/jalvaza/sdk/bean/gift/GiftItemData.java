/*
 * Carries one gift between the card endpoints' answers, the detail dialog's arguments and EventBus
 * posts. Apart from getters and setters, its only logic is parcelling. writeToParcel and the
 * Parcel constructor must handle the same fifteen fields in the same order and with the same
 * types: twelve strings and three ints. A Parcel holds no field names, so a field added in one
 * place but not at the same position in the other shifts every later value onto the wrong field.
 */
package com.jalvaza.sdk.bean.gift;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 礼包. One gift of v1/card/list and v1/card/my-card, and the answer of v1/card/receive and
 * v1/card/tao. Parcelable because GiftDetailDialog keeps it in its arguments; it is also posted
 * on EventBus after a claim.
 */
public class GiftItemData implements Parcelable {
    private String id; // 礼包id, sent as card_id
    private String name;
    private String icon_url;
    /**
     * An integer string: list rows compare it with the TagType codes, and the my-gift lists
     * reload when a posted receive answer carries 1 or a tao answer carries 2.
     */
    private String type;
    private String value;
    private String description; // HTML
    private String rule; // HTML
    private String remark;
    private String service_area;
    /**
     * Start and end times stay as the server's text; nothing in this class parses them.
     */
    private String start_time;
    private String end_time;
    private int card_status; // see GiftState
    private String user_code; // the code the user received
    private int tao_num; // how many times the code was tao'd
    private int receive_code_percentage; // share of the codes still to be received, 0-100

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getService_area() {
        return service_area;
    }

    public void setService_area(String service_area) {
        this.service_area = service_area;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public int getCard_status() {
        return card_status;
    }

    public void setCard_status(int card_status) {
        this.card_status = card_status;
    }

    public String getUser_code() {
        return user_code;
    }

    public void setUser_code(String user_code) {
        this.user_code = user_code;
    }

    public int getTao_num() {
        return tao_num;
    }

    public void setTao_num(int tao_num) {
        this.tao_num = tao_num;
    }

    public int getReceive_code_percentage() {
        return receive_code_percentage;
    }

    public void setReceive_code_percentage(int receive_code_percentage) {
        this.receive_code_percentage = receive_code_percentage;
    }

    @Override
    public int describeContents() {
        // No field is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the fields back in this order.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.icon_url);
        dest.writeString(this.type);
        dest.writeString(this.value);
        dest.writeString(this.description);
        dest.writeString(this.rule);
        dest.writeString(this.remark);
        dest.writeString(this.service_area);
        dest.writeString(this.start_time);
        dest.writeString(this.end_time);
        // card_status is written between end_time and user_code, so the constructor must read an
        // int at exactly that point.
        dest.writeInt(this.card_status);
        dest.writeString(this.user_code);
        dest.writeInt(this.tao_num);
        dest.writeInt(this.receive_code_percentage);
    }

    /**
     * Lets a bean be created empty and filled through the setters.
     */
    public GiftItemData() {
    }

    /**
     * Reached through CREATOR.createFromParcel; it reads back exactly what writeToParcel wrote,
     * field by field.
     */
    protected GiftItemData(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.icon_url = in.readString();
        this.type = in.readString();
        this.value = in.readString();
        this.description = in.readString();
        this.rule = in.readString();
        this.remark = in.readString();
        this.service_area = in.readString();
        this.start_time = in.readString();
        this.end_time = in.readString();
        // An int is read here because an int was written at this position; reading a string
        // instead would misalign user_code, tao_num and receive_code_percentage.
        this.card_status = in.readInt();
        this.user_code = in.readString();
        this.tao_num = in.readInt();
        this.receive_code_percentage = in.readInt();
    }

    /**
     * Parcelable requires this public static CREATOR so the framework can rebuild the gift, for
     * example from the dialog's arguments bundle.
     */
    public static final Creator<GiftItemData> CREATOR = new Creator<GiftItemData>() {
        @Override
        public GiftItemData createFromParcel(Parcel source) {
            return new GiftItemData(source);
        }

        @Override
        public GiftItemData[] newArray(int size) {
            // Returns an array of nulls of the requested size for the caller to fill.
            return new GiftItemData[size];
        }
    };
}
