package com.jalvaza.sdk.presenter;

import android.app.Activity;
import android.content.Context;

import com.jalvaza.sdk.bean.pay.PayWayInfo;
import com.jalvaza.sdk.bean.vip.RechargeRebateSettingBean;
import com.jalvaza.sdk.callback.BiRecordCallback;
import com.jalvaza.sdk.callback.RechargeInfoCallback;
import com.jalvaza.sdk.callback.StringResultCallback;
import com.jalvaza.sdk.callback.ThreeStringCallback;
import com.jalvaza.sdk.publics.callback.IPaymentCallback;

import java.util.List;

public interface PaymentPresenter extends BasePresenter {

    /**
     * The page number selects which page of records the callback receives.
     */
    void queryBiRecords(int page, BiRecordCallback callback);

    void pay(Activity act, String orderNo, String amount, String ext, IPaymentCallback callback);

    void queryRechargeInfo(RechargeInfoCallback callback);

    /**
     * Works out the pay ways locally for a channel state, with the one at selectedIndex selected,
     * with no callback.
     */
    List<PayWayInfo> getPayWays(Context context, float price, int selectedIndex, int channelState);

    /**
     * Keeps the notify_url sent with game orders.
     */
    void setNotifyUrl(String notifyUrl);

    /**
     * Sets the Le coin pay password (entered twice); the server's message arrives through the
     * callback.
     */
    void setPayPassword(String password, String passwordAgain, StringResultCallback callback);

    /**
     * Turns secret-free (small amount) payment on or off, checked with the pay password.
     */
    void setSecretFreePayment(String password, boolean enabled, StringResultCallback callback);

    /**
     * Works out locally, from the price, the coin ratio, the VIP rebate percentage and the
     * recharge rebate tiers, the VIP rebate, the recharge rebate and the final coin amount; the
     * three resulting strings come back together.
     */
    void calculateRebate(boolean showPrivilegeRebate, boolean showRechargeRebate, float price, float lbRatio, int privilegeRatio, List<RechargeRebateSettingBean> rechargeRebateSettings, ThreeStringCallback threeStringCallback);

    /**
     * Returns the callback registered by the last pay call.
     */
    IPaymentCallback getPaymentCallback();

    String getNotifyUrl();
}
