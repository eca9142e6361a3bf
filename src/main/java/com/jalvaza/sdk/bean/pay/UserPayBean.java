/*
 * Carries a payment request as four strings (cp_orderid, amount, ext, pre_orderid) between
 * components as a Parcelable, with the Parcel constructor reading them in the order writeToParcel
 * writes them.
 */
package com.jalvaza.sdk.bean.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class UserPayBean implements Parcelable {

    private String cp_orderid;
    /**
     * Kept as text; nothing here parses it or checks its range.
     */
    private String amount;
    private String ext;
    private String pre_orderid;

    public UserPayBean() {
    }

    /**
     * Leaves pre_orderid null; it has to be set through setPre_orderid when needed.
     */
    public UserPayBean(String cp_orderid, String amount, String ext) {
        this.cp_orderid = cp_orderid;
        this.amount = amount;
        this.ext = ext;
    }

    public String getCp_orderid() {
        return cp_orderid;
    }

    public void setCp_orderid(String cp_orderid) {
        this.cp_orderid = cp_orderid;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getPre_orderid() {
        return pre_orderid;
    }

    public void setPre_orderid(String pre_orderid) {
        this.pre_orderid = pre_orderid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes all four strings, pre_orderid last; a null string is written as null and read
        // back as null.
        dest.writeString(this.cp_orderid);
        dest.writeString(this.amount);
        dest.writeString(this.ext);
        dest.writeString(this.pre_orderid);
    }

    /**
     * Must read in the write order; since every field is a plain string, a mismatch would silently
     * swap values such as amount and ext instead of failing.
     */
    protected UserPayBean(Parcel in) {
        this.cp_orderid = in.readString();
        this.amount = in.readString();
        this.ext = in.readString();
        this.pre_orderid = in.readString();
    }

    public static final Creator<UserPayBean> CREATOR = new Creator<UserPayBean>() {
        @Override
        public UserPayBean createFromParcel(Parcel source) {
            return new UserPayBean(source);
        }

        @Override
        public UserPayBean[] newArray(int size) {
            return new UserPayBean[size];
        }
    };
}
