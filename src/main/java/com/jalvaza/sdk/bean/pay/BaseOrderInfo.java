/*
 * Carries a game order id and a card-pay hide flag as a Parcelable; writeToParcel writes the
 * string and then the int, and the Parcel constructor reads them back in that same order.
 */
package com.jalvaza.sdk.bean.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseOrderInfo implements Parcelable {
    public static final int CARD_PAY_HIDE = 1; //隐藏充值
    public static final int CARD_PAY_NOT_HIDE = 0; //不隐藏充值
    private String game_orderid;
    /**
     * Takes any int, because the setter does not limit it to CARD_PAY_HIDE (1) or
     * CARD_PAY_NOT_HIDE (0); a new object holds 0, which equals CARD_PAY_NOT_HIDE.
     */
    private int hide_card_pay; //是否隐藏充值

    public String getGame_orderid() {
        return game_orderid;
    }

    public void setGame_orderid(String game_orderid) {
        this.game_orderid = game_orderid;
    }

    public int getHide_card_pay() {
        return hide_card_pay;
    }

    public void setHide_card_pay(int hide_card_pay) {
        this.hide_card_pay = hide_card_pay;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.game_orderid);
        dest.writeInt(this.hide_card_pay);
    }

    public BaseOrderInfo() {
    }

    protected BaseOrderInfo(Parcel in) {
        this.game_orderid = in.readString();
        this.hide_card_pay = in.readInt();
    }

    public static final Creator<BaseOrderInfo> CREATOR = new Creator<BaseOrderInfo>() {
        @Override
        public BaseOrderInfo createFromParcel(Parcel source) {
            return new BaseOrderInfo(source);
        }

        @Override
        public BaseOrderInfo[] newArray(int size) {
            return new BaseOrderInfo[size];
        }
    };
}
