/*
 * Pairs an int code with a WeChatPayBean payload and moves both through a Parcel, code first, then
 * the nested payload.
 */
package com.jalvaza.sdk.bean.pay;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 微信支付的返回参数
 */
public class WeChatPayResult implements Parcelable {

    private int code;
    private WeChatPayBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public WeChatPayBean getData() {
        return data;
    }

    public void setData(WeChatPayBean data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        // writeParcelable records the payload's class name ahead of its data, so readParcelable
        // can find the class again.
        dest.writeParcelable(this.data, flags);
    }

    public WeChatPayResult() {
    }

    protected WeChatPayResult(Parcel in) {
        this.code = in.readInt();
        // Uses WeChatPayBean's class loader to load the nested class; a payload that was null when
        // written comes back null.
        this.data = in.readParcelable(WeChatPayBean.class.getClassLoader());
    }

    public static final Creator<WeChatPayResult> CREATOR = new Creator<WeChatPayResult>() {
        @Override
        public WeChatPayResult createFromParcel(Parcel source) {
            return new WeChatPayResult(source);
        }

        @Override
        public WeChatPayResult[] newArray(int size) {
            return new WeChatPayResult[size];
        }
    };
}
