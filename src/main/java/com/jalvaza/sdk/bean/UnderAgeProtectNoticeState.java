/*
 * Maps three int settings for the underage protection notice to boolean checks and carries
 * popup_desc text. As in RealnameAuthenticationState, a popup_num of 1 turns off repeat showing
 * and the login and payment checks need exactly 1. This class has no force checks.
 */
package com.jalvaza.sdk.bean;

public class UnderAgeProtectNoticeState {
    private int popup_num;
    private int login_setting;

    private int recharge_setting;

    private String popup_desc;

    /**
     * A fresh instance, with popup_num at 0, returns true.
     */
    public boolean isRepeatShow(){
         return popup_num !=1;
    }
   public boolean loginPageIsShowUnderAgeProtectNotice(){
         return login_setting ==1;
   }
    public boolean paymentPageIsShowUnderAgeProtectNotice(){
         return recharge_setting ==1;
   }


    public int getPopup_num() {
        return popup_num;
    }

    public void setPopup_num(int popup_num) {
        this.popup_num = popup_num;
    }

    public int getLogin_setting() {
        return login_setting;
    }

    public void setLogin_setting(int login_setting) {
        this.login_setting = login_setting;
    }

    public int getRecharge_setting() {
        return recharge_setting;
    }

    public void setRecharge_setting(int recharge_setting) {
        this.recharge_setting = recharge_setting;
    }

    public String getPopup_desc() {
        return popup_desc;
    }

    public void setPopup_desc(String popup_desc) {
        this.popup_desc = popup_desc;
    }
}
