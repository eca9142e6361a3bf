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

    void pay(Activity act, String payId, String buyInfo, String type, IPaymentCallback callback);

    void queryRechargeInfo(RechargeInfoCallback callback);

    /**
     * Works out the pay ways locally from the price and the two ids, with no callback.
     */
    List<PayWayInfo> getPayWays(Context context, float price, int recoinNumberId, int realMoneyId);

    void queryOrder(String orderId);

    /**
     * The created order's result arrives through the callback as a string.
     */
    void createOrder(String val, String paymentDataType, StringResultCallback callback);

    /**
     * The check flag controls whether the order is validated on creation.
     */
    void createOrderWithCheck(String paymentId, boolean check, StringResultCallback callback);

    /**
     * The rebate amount depends on the checkbox state, VIP status, price, coin count and
     * third-party id; the three resulting strings come back together.
     */
    void queryRebate(boolean isChecked, boolean isVip, float priceMoney, float recoinCount, int thirdpartyId, List<RechargeRebateSettingBean> list, ThreeStringCallback threeStringCallback);

    /**
     * Returns the callback registered by the last pay call.
     */
    IPaymentCallback getPaymentCallback();

    String getOrderId();
}
