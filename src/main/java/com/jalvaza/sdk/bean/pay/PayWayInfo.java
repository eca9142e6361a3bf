/*
 * Describes one payment option in a list: its label, icon resource, way of paying (one of the
 * PAY_WAY_ constants), its index and whether it is selected or enabled. The obtain factories fill
 * these fields, and the Parcelable code carries them between components.
 */
package com.jalvaza.sdk.bean.pay;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支付方式
 */
public class PayWayInfo implements Parcelable {

    public static final int PAY_WAY_ALIPAY = 1; //支付宝
    public static final int PAY_WAY_WX = 2; //微信
    public static final int PAY_WAY_LECOIN = 3; //乐币支付
    /**
     * These three are final instance fields with fixed initializers, so they are not parcelled;
     * every instance gets the same values either way.
     */
    public final int PAY_TYPE_TO_SERVER_ALIPAY = 39;
    public final int PAY_TYPE_TO_SERVER_WECHAT = 11;
    public final int PAY_TYPE_TO_SERVER_LECOIN = 36;
    /**
     * 图标名
     */
    public String name;
    /**
     * 图标
     */
    public int iconId;
    /**
     * 支付方式 :int
     * 支付方式值: 1 为支付宝  2 为微信  3 为乐币
     * 就是上面的常量参数
     */
    public int PAY_WAY;
    /**
     * true--已经选择中
     */
    public boolean select;
    /**
     * true - //可用性
     */
    public boolean isEnabled = true;
    /**
     * 在自己list中的索引,生成的时候就1,2,从1开始,所以从一开始+1
     */
    public int ownIndex;

    /**
     * Leaves isEnabled at its field default, true; use the six-argument overload to build a
     * disabled entry.
     */
    public static PayWayInfo obtain(int ownIndex, String name, int iconId, int PAY_WAY, boolean select) {
        PayWayInfo info = new PayWayInfo();
        info.ownIndex = ownIndex;
        info.name = name;
        info.iconId = iconId;
        info.PAY_WAY = PAY_WAY;
        info.select = select;
        return info;
    }

    /**
     * Same as the five-argument obtain but also sets isEnabled from enable.
     */
    public static PayWayInfo obtain(int ownIndex, String name, int iconId, int PAY_WAY, boolean select,boolean enable) {
        PayWayInfo info = new PayWayInfo();
        info.ownIndex = ownIndex;
        info.name = name;
        info.iconId = iconId;
        info.isEnabled = enable;
        info.PAY_WAY = PAY_WAY;
        info.select = select;
        return info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here is name, iconId, PAY_WAY, ownIndex, select, isEnabled, and PayWayInfo(Parcel)
        // must read in that order.
        dest.writeString(this.name);
        dest.writeInt(this.iconId);
        dest.writeInt(this.PAY_WAY);
        dest.writeInt(this.ownIndex);
        // Each boolean goes as one byte, 1 or 0, and is read back as nonzero.
        dest.writeByte(this.select ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isEnabled ? (byte) 1 : (byte) 0);
    }

    public PayWayInfo() {
    }

    protected PayWayInfo(Parcel in) {
        this.name = in.readString();
        this.iconId = in.readInt();
        this.PAY_WAY = in.readInt();
        this.ownIndex = in.readInt();
        this.select = in.readByte() != 0;
        // Overwrites the true default, so a disabled entry sent as byte 0 arrives disabled.
        this.isEnabled = in.readByte() != 0;
    }

    public static final Creator<PayWayInfo> CREATOR = new Creator<PayWayInfo>() {
        @Override
        public PayWayInfo createFromParcel(Parcel source) {
            return new PayWayInfo(source);
        }

        @Override
        public PayWayInfo[] newArray(int size) {
            return new PayWayInfo[size];
        }
    };
}
