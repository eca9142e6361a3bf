/*
 * Callbacks through which a payment flow reports to its view: success, failure, a pending
 * transaction number, and Alipay or WeChat order details.
 */
package com.jalvaza.sdk.mvp.view.pay.base;

import com.jalvaza.sdk.bean.pay.AliPayOrderInfo;
import com.jalvaza.sdk.bean.pay.WeChatOrderInfo;
import com.jalvaza.sdk.mvp.view.LoadingView;

public interface PayResultView extends LoadingView{
    void onPaySuccess(int code, String message);
    void onAliPayOrder(AliPayOrderInfo aliPayOrderInfo);

    void onWeChatOrder(WeChatOrderInfo weChatOrderInfo);

    void onPayFail(int code, String message);

    void onPayDealing(int code, String transNo);
}
