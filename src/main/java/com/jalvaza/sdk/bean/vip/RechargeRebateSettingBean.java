package com.jalvaza.sdk.bean.vip;

/**
 * 充值返利档位 of lbpay/rechargeDetail recharge_rebate_setting: an amount in
 * [min_amount, max_amount] (both in yuan, both ends included) gets ratio percent extra coins.
 */
public class RechargeRebateSettingBean {

    /**
     * Both ends of the range count as inside it.
     */
    private float min_amount;
    private float max_amount;
    /**
     * A percentage, not a fraction: with a ratio of 5, an amount in range gets 5 percent extra
     * coins.
     */
    private float ratio;

    public float getMin_amount() {
        return min_amount;
    }

    public void setMin_amount(float min_amount) {
        this.min_amount = min_amount;
    }

    public float getMax_amount() {
        return max_amount;
    }

    public void setMax_amount(float max_amount) {
        this.max_amount = max_amount;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
