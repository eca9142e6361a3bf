/*
 * Holds recharge settings whose helpers concern WeChat pay. Two flags become booleans that need
 * exactly 1, while limit_amount and tip are only stored and returned.
 */
package com.jalvaza.sdk.bean;

public class WeChateChargeSettingState {

    private int open_large_limit;
    private int limit_amount;
    private int open_tip;
    private String tip;


    /**
     * Tied to open_large_limit, not to limit_amount, so a positive limit_amount alone does not
     * make this true.
     */
    public boolean isOpenWeChatPay(){

      return   open_large_limit ==1;
    }

    public boolean isOpenWeChatPayTips(){

        return   open_tip ==1;
    }

      public int getOpen_large_limit() {
        return open_large_limit;
    }

    public void setOpen_large_limit(int open_large_limit) {
        this.open_large_limit = open_large_limit;
    }

    public int getLimit_amount() {
        return limit_amount;
    }

    public void setLimit_amount(int limit_amount) {
        this.limit_amount = limit_amount;
    }

    public int getOpen_tip() {
        return open_tip;
    }

    public void setOpen_tip(int open_tip) {
        this.open_tip = open_tip;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
