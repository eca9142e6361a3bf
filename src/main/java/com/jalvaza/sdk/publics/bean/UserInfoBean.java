package com.jalvaza.sdk.publics.bean;

/**
 * The logged-in user as the game sees it; AppUtils.toUserInfoBean builds it from the SDK's
 * UserInfo (uid, token, has_authentication, mobile, is_underage).
 */
public class UserInfoBean {

    private String uid;
    private String token;
    /**
     * has_authentication of the user: 1 = real-name authentication done.
     */
    private int authentication;
    /**
     * The bound phone number; empty when no phone is bound.
     */
    private String isBindMobile;
    /**
     * is_underage of the user: 1 = under age.
     */
    private int underAge;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Only exactly 1 counts as authenticated. 0 or any other value gives false.
     */
    public boolean isAuthentication() {
        return authentication == 1;
    }

    public void setAuthentication(int authentication) {
        this.authentication = authentication;
    }

    /**
     * This returns the phone number itself, not a flag. Test for empty to find an unbound user.
     */
    public String getIsBindMobile() {
        return isBindMobile;
    }

    public void setIsBindMobile(String isBindMobile) {
        this.isBindMobile = isBindMobile;
    }

    /**
     * Only exactly 1 counts as under age. Any other value gives false.
     */
    public boolean isUnderAge() {
        return underAge == 1;
    }

    public void setUnderAge(int underAge) {
        this.underAge = underAge;
    }
}
