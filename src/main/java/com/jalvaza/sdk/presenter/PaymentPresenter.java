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
     * Works out the pay ways locally from the price and the two ids, with no callback.
     */
    List<PayWayInfo> getPayWays(Context context, float price, int recoinNumberId, int realMoneyId);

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
     * The rebate amount depends on the checkbox state, VIP status, price, coin count and
     * third-party id; the three resulting strings come back together.
     */
    void queryRebate(boolean isChecked, boolean isVip, float priceMoney, float recoinCount, int thirdpartyId, List<RechargeRebateSettingBean> list, ThreeStringCallback threeStringCallback);

    /**
     * Returns the callback registered by the last pay call.
     */
    IPaymentCallback getPaymentCallback();

    String getNotifyUrl();
}
