package com.jalvaza.sdk.bean.pay;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * data of the WeChat H5 pay page's result (see WeChatPayResult): result 1 = paid, anything else
 * = failed; msg is the text to show.
 */
public class WeChatPayBean implements Parcelable {

    /**
     * Only 1 counts as paid. 0, the int default, is treated as failed, like any other value.
     */
    private int result;
    private String msg;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the fields back in this order.
        dest.writeInt(this.result);
        dest.writeString(this.msg);
    }

    public WeChatPayBean() {
    }

    /**
     * Reads the int first, then the string, matching writeToParcel. Reversing either side misreads
     * the parcel.
     */
    protected WeChatPayBean(Parcel in) {
        this.result = in.readInt();
        this.msg = in.readString();
    }

    /**
     * Used by Parcelable to rebuild the result on the reading side.
     */
    public static final Creator<WeChatPayBean> CREATOR = new Creator<WeChatPayBean>() {
        @Override
        public WeChatPayBean createFromParcel(Parcel source) {
            return new WeChatPayBean(source);
        }

        @Override
        public WeChatPayBean[] newArray(int size) {
            return new WeChatPayBean[size];
        }
    };
}
