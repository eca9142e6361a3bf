/*
 * Payment result view that can also show a final result message.
 */
package com.jalvaza.sdk.mvp.view.pay.base;

public interface LeCoinPayView extends PayResultView {

    void showPayResult(String tipsResult);

}
