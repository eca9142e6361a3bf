/*
 * Plain holder for one coin-recharge history entry. Amount, remark and time are all kept as
 * strings, so no parsing or formatting happens here, and the class has only the implicit
 * no-argument constructor.
 */
package com.jalvaza.sdk.bean.pay.record;

public class LeBiRecordBean {

    private String charge_money;  //金额
    private String desc; //备注
    private String charge_time; //乐币充值时间

    public String getCharge_money() {
        return charge_money;
    }

    public void setCharge_money(String charge_money) {
        this.charge_money = charge_money;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCharge_time() {
        return charge_time;
    }

    public void setCharge_time(String charge_time) {
        this.charge_time = charge_time;
    }
}
