/*
 * Turns raw int settings for real-name authentication into boolean checks for the login, payment
 * and login_onehour cases. The show checks are true only when their setting is exactly 1. The
 * force and repeat checks are true for any value other than 1, so a fresh instance with every
 * field at 0 shows nothing yet reports forced and repeated. login_onehour_desc is plain text with
 * no helper.
 */
package com.jalvaza.sdk.bean;

public class RealnameAuthenticationState {

    private int popup_num;
    private int login_setting;
    private int login_setting_close;
    private int recharge_setting;
    private int recharge_setting_close;
    private int login_onehour_setting;
    private int login_onehour_setting_close;
    private String login_onehour_desc;

    /**
     * Only popup_num 1 returns false, so 0 or 2 return true.
     */
    public boolean isRepeatShow() {
        return popup_num != 1;
    }

    public boolean loginPageIsShowRealnameAuthentication() {
        return login_setting == 1;
    }

    /**
     * Inverted rule: a login_setting_close of 1 yields false and anything else yields true,
     * independent of login_setting.
     */
    public boolean loginPageIsForceRealnameAuthentication() {
        return login_setting_close != 1;
    }

    public boolean paymentPageIsShowRealnameAuthentication() {
        return recharge_setting == 1;
    }

    /**
     * Same inverted rule for recharge_setting_close, checked apart from recharge_setting.
     */
    public boolean paymentPageIsForceRealnameAuthentication() {
        return recharge_setting_close != 1;
    }

    public boolean oneHoursIsShowRealnameAuthentication() {
        return login_onehour_setting == 1;
    }

    /**
     * Same inverted rule for login_onehour_setting_close, checked apart from
     * login_onehour_setting.
     */
    public boolean oneHoursPageIsForceRealnameAuthentication() {
        return login_onehour_setting_close != 1;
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

    public int getLogin_setting_close() {
        return login_setting_close;
    }

    public void setLogin_setting_close(int login_setting_close) {
        this.login_setting_close = login_setting_close;
    }

    public int getRecharge_setting() {
        return recharge_setting;
    }

    public void setRecharge_setting(int recharge_setting) {
        this.recharge_setting = recharge_setting;
    }

    public int getRecharge_setting_close() {
        return recharge_setting_close;
    }

    public void setRecharge_setting_close(int recharge_setting_close) {
        this.recharge_setting_close = recharge_setting_close;
    }

    public int getLogin_onehour_setting() {
        return login_onehour_setting;
    }

    public void setLogin_onehour_setting(int login_onehour_setting) {
        this.login_onehour_setting = login_onehour_setting;
    }

    public int getLogin_onehour_setting_close() {
        return login_onehour_setting_close;
    }

    public void setLogin_onehour_setting_close(int login_onehour_setting_close) {
        this.login_onehour_setting_close = login_onehour_setting_close;
    }

    public String getLogin_onehour_desc() {
        return login_onehour_desc;
    }

    public void setLogin_onehour_desc(String login_onehour_desc) {
        this.login_onehour_desc = login_onehour_desc;
    }
}
