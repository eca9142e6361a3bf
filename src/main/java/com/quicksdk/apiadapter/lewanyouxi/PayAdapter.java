/*
 * Runs a payment through LewanSDK and relays the outcome to QuickSDK's pay notifier. pay stores
 * the framework order id and the OrderInfo as instance state, then starts the SDK payment. The SDK
 * listener routes into paySuccessed, payFailed or payCanceled, which read that stored state.
 * getOrderId, getCallbackURL and getGoodsDes derive strings from the same fields. Because there is
 * one shared instance, each pay call overwrites the state left by the previous order.
 */
package com.quicksdk.apiadapter.lewanyouxi;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.jalvaza.sdk.LewanSDK;
import com.jalvaza.sdk.publics.callback.IPaymentCallback;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;

public class PayAdapter implements IPayAdapter {

    /**
     * Copied at construction from ActivityAdapter.tag.
     */
    private String tag = ActivityAdapter.tag;
    /**
     * Set by pay. getGoodsDes, getOrderId and most result handlers dereference it, so they need a
     * successful pay call first.
     */
    private OrderInfo orderInfo;
    /**
     * Starts as true and is never cleared, so noPaycallBack only notifies once something sets it
     * to false.
     */
    private boolean payCallbackDone = true;

    /**
     * The framework's order id. It may be null or empty, in which case getOrderId falls back to
     * the cp order id.
     */
    private String payOrderId;

    public static PayAdapter getInstance() {
        return AdapterHolder.instance;
    }

    public String getCallbackURL() {
        StringBuilder sb = new StringBuilder();
        // Appends channel type, a slash, product code and an orderNo query taken from getOrderId.
        sb.append("http://callback.sdk.quicksdk.net/callback/");
        sb.append(AppConfig.getInstance().getChannelType()).append("/")
                .append(AppConfig.getInstance().getProductCode()).append("?orderNo=")
                .append(getOrderId());
        return sb.toString();
    }

    public String getGoodsDes() {
        // A count of 1 gives just the goods name; a count of 5 with name "Gem" gives "5Gem".
        return new StringBuilder()
                .append(orderInfo.getCount() == 1 ? "" : orderInfo.getCount())
                .append(orderInfo.getGoodsName()).toString();
    }

    public String getOrderId() {
        // For example, a payOrderId of "" or null yields the cp order id; "A1" yields "A1".
        return TextUtils.isEmpty(this.payOrderId) ? orderInfo.getCpOrderID() : this.payOrderId;
    }

    @Override
    public String getPayParams() {
        // Returns null; no parameters are prepared here.
        return null;
    }

    public void noPaycallBack() {
        // Once the notifier has been called, the flag turns true, so repeat calls do nothing; with
        // no notifier, the flag stays unchanged.
        if (!payCallbackDone) {
            if (QuickSDK.getInstance().getPayNotifier() != null) {
                Log.d("noPaycallBack()", "支付未回调结果返回成功");
                QuickSDK.getInstance()
                        .getPayNotifier()
                        .onSuccess(this.payOrderId, orderInfo.getCpOrderID(),
                                orderInfo.getExtrasParams());
                payCallbackDone = true;
            }
        }
    }

    @Override
    public void pay(Activity activity, String orderId, String extra,
                    final OrderInfo info, GameRoleInfo roleInfo) {
        Log.d(tag, "pay");

        // The failure is reported before any state is overwritten.
        if (info == null) {
            Log.e(tag, "pay orderInfo is null error, return");
            payFailed("没有订单信息");
            return;
        }
        // Must be stored before getOrderId is called below, since getOrderId reads both fields.
        this.payOrderId = orderId;
        this.orderInfo = info;
        try {
            CheckGameRoleInfo.setGameRoleInfo(roleInfo);
            // The same getOrderId value fills both id arguments, and the amount goes in as its
            // String.valueOf text.
            LewanSDK.getInstance().startPayment(activity, getOrderId(),
                    String.valueOf(info.getAmount()), getOrderId(),
                    new IPaymentCallback() {
                        @Override
                        public void paySuccess() {
                            paySuccessed();
                        }

                        // An in-progress state sends no notification; the host hears nothing until
                        // another callback arrives.
                        @Override
                        public void payDealing() {

                        }

                        @Override
                        public void payFail(int errorType, String errorDesc) {
                            // errorType 3 with desc "x" yields "code:3  msg:x".
                            payFailed("code:" + errorType + "  msg:" + errorDesc);
                        }

                        @Override
                        public void payCancel() {
                            payCanceled();
                        }
                    });

        } catch (Exception e) {
            // A synchronous exception from role setup or startPayment is reported to ExCollector
            // and then sent as a failure.
            ExCollector.reportError(e, ExNode.PAY);
            payFailed(e);
        }
    }

    @Override
    public void charge(Activity activity, OrderInfo info, GameRoleInfo roleInfo) {

    }

    public void payCanceled() {
        Log.d(tag, "pay canceled");
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            // Only the cp order id goes to the cancel notification.
            QuickSDK.getInstance().getPayNotifier()
                    .onCancel(orderInfo.getCpOrderID());
        }
    }

    public void payFailed(String errorMsg) {
        Log.e(tag, "pay failed: " + errorMsg);
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            QuickSDK.getInstance()
                    .getPayNotifier()
                    .onFailed(orderInfo == null ? "" : orderInfo.getCpOrderID(),
                            errorMsg == null ? "" : errorMsg, "");
        }
    }

    public void payFailed(Throwable e) {
        Log.e(tag, "pay failed");
        SdkAdapter.printThrowableInfo(e);
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            QuickSDK.getInstance().getPayNotifier()
                    .onFailed(orderInfo.getCpOrderID(), e.getMessage(), "");
        }
    }

    public void paySuccessed() {
        Log.d(tag, "pay success");
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            QuickSDK.getInstance()
                    .getPayNotifier()
                    .onSuccess(this.payOrderId, orderInfo.getCpOrderID(),
                            orderInfo.getExtrasParams());
        }
    }

    private static class AdapterHolder {
        private static PayAdapter instance = new PayAdapter();
    }

}
