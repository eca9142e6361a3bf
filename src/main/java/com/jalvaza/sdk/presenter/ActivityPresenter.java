package com.jalvaza.sdk.presenter;

import android.app.Activity;

/**
 * 界面控制器
 */
public interface ActivityPresenter extends BasePresenter {

    /**
     * Loads the recharge ad (resource/adPopup type 2) and shows it, with no "don't show again" box.
     */
    void showRechargeAd(Activity activity);

    /**
     * Loads the login ad (resource/adPopup type 1) and shows it as the game's pop_num setting
     * allows, unless the user ticked "don't show again".
     */
    void showLoginAd(Activity activity);
}
