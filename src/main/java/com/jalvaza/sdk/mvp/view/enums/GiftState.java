package com.jalvaza.sdk.mvp.view.enums;

/**
 * 礼包状态: the card_status of a gift, 0, 1, 2, 3 in the order below (a gift with no card_status
 * is therefore claimable).
 */
public enum GiftState {

    STATUS_RECEIVE(0),//可领取
    STATUS_RECEIVED(1),//已领取
    STATUS_RECEIVED_WASH(2),//已淘号
    STATUS_AMOY_NO(3);//可淘号（码已领完）

    /**
     * Holds the card_status value. Compare with getCode rather than ordinal(), even though the two
     * match today.
     */
    private int code;

    GiftState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
