/*
 * Holds popup_num, which InitialInfo.isReportShowBindPhonePage reads as true for any value but 1.
 */
package com.jalvaza.sdk.bean;

public class MobileAuthenticationState {
    private int popup_num;

    public int getPopup_num() {
        return popup_num;
    }

    public void setPopup_num(int popup_num) {
        this.popup_num = popup_num;
    }
}
