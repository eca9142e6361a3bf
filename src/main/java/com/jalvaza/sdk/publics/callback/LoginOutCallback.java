package com.jalvaza.sdk.publics.callback;

/**
 * Registered with ILewanSDK.setLoginOutCallback; told when the current user has been logged out
 * (by ILewanSDK.loginOut or by switching account in the user center).
 */
public interface LoginOutCallback {

    /**
     * Called for loginOut and for an account switch alike.
     */
    void onLoginOutSuccess();
}
