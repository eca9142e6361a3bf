package com.jalvaza.sdk.bean.vip;

/**
 * VIP特权 row: title and sub_title come from the my_privilege JSON of lbpay/myVip (or the vip0
 * string resource); jumpType is set locally to a JumpType code and decides what a tap opens.
 */
public class MyVipPrivilegeBean {

    private String title;
    private String sub_title;
    /**
     * Not read from JSON; it is 0 until set, because it is a primitive int.
     */
    private int jumpType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }
}
