/*
 * Holds one recharge choice: display strings for the amount and the converted coin value, a
 * separate float price, and a selection flag that starts false and changes only through
 * setSelected.
 */
package com.jalvaza.sdk.bean.pay.recharge;

/**
 * 乐币充值列表实体类
 *
 */
public class LeCoinRechargeListBean {

    private String amtValue; // 充值金额
    private String leCoinValue;// 转换乐币
    private float rmbValue;
    private boolean isSelected;// 是否被选中

    public float getRmbValue() {
        return rmbValue;
    }

    public void setRmbValue(float rmbValue) {
        this.rmbValue = rmbValue;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * This is the only constructor. The float is stored as given, and nothing checks it against
     * the two strings.
     */
    public LeCoinRechargeListBean(String amtValue, String leCoinValue, float rmbValue) {
        this.amtValue = amtValue;
        this.leCoinValue = leCoinValue;
        this.rmbValue = rmbValue;
    }

    public String getAmtValue() {
        return amtValue;
    }

    public void setAmtValue(String amtValue) {
        this.amtValue = amtValue;
    }

    public String getLeCoinValue() {
        return leCoinValue;
    }

    public void setLeCoinValue(String leCoinValue) {
        this.leCoinValue = leCoinValue;
    }
}
