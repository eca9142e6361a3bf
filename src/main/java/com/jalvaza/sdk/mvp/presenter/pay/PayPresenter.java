/*
 * Drives an in-app payment in two server round trips, and separately prepares web links with SDK
 * parameters. pay first creates an order on the recharge endpoint, then uses the returned game
 * order id to branch by payType. Types 0, 1 and 3 make a second request for a WeChat app, Alipay
 * or H5 order, and type 2 shows a LeCoinPayDialog. Channel requests return order details to the
 * PayResultView through onAliPayOrder or onWeChatOrder, while every failure goes to onSimpleResult
 * and a toast. decorateUrl appends device, config and token fields to qualifying links, reusing
 * one StringBuffer across calls.
 */
package com.jalvaza.sdk.mvp.presenter.pay;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jalvaza.sdk.bean.CodeBean;
import com.jalvaza.sdk.bean.LewanConfigBean;
import com.jalvaza.sdk.bean.pay.AliPayOrderInfo;
import com.jalvaza.sdk.bean.pay.BaseOrderInfo;
import com.jalvaza.sdk.bean.pay.UserPayBean;
import com.jalvaza.sdk.bean.pay.WeChatOrderInfo;
import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.controller.AccountManager;
import com.jalvaza.sdk.controller.PaymentManager;
import com.jalvaza.sdk.controller.RequestManager;
import com.jalvaza.sdk.controller.SdkInitManager;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.pay.base.PayResultView;
import com.jalvaza.sdk.mvp.view.pay.operate.LeCoinPayDialog;
import com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;
import com.jalvaza.sdk.util.DeviceUtils;
import com.jalvaza.sdk.util.ToastUtils;

import okhttp3.Call;
import okhttp3.Response;

import java.util.Locale;

public class PayPresenter<I extends PayResultView> extends BasePresenter<PayResultView> {
    /**
     * pay handles payType values 0, 1, 2 and 3, but only 1 and 2 have named constants. 0 selects
     * the WeChat app order and 3 selects the H5 order.
     */
    public static final int TYPE_ALIPAY = 1;
    public static final int TYPE_LECOIN = 2;


    /**
     * Passed to onSimpleResult for every failure in this presenter.
     */
    public static final int ERROR_CODE = -1;

    /**
     * appendCommonParams reuses this buffer on every call and clears it at the start of each one,
     * so it only ever holds the last URL built.
     */
    private StringBuffer urlBuilder;
    /**
     * The same object passed to the base constructor, kept under its PayResultView type for the
     * payment callbacks.
     */
    private PayResultView payView;

    public PayPresenter(Activity activity, PayResultView view) {
        super(activity, view);
        payView = view;
    }

    /**
     * amount is not sent in this first request: the callback keeps it and passes it to the second
     * step. cpOrderId and ext are sent only when non-empty. TextUtils.isEmpty also treats null as
     * empty, so null values are left out of the request.
     */
    public void pay(final int payType, final String cpOrderId, final String ext, String notifyUrl, final String amount, final String pay) {
        HttpParams params = new HttpParams();
        params.put("notify_url", notifyUrl);
        if (!TextUtils.isEmpty(cpOrderId)) {
            params.put("cp_order_id", cpOrderId);
        }
        if (!TextUtils.isEmpty(ext)) {
            params.put("ext", ext);
        }
        params.put("pay", pay);
        RequestManager.getInstance().post(getClass(), SdkConfig.getRechargeCreateOrderUrl(), params, new StringCallback() {
            @Override
            public void onSuccess(String t, Call request, Response response) {
                if (!TextUtils.isEmpty(t)) {
                    CodeBean codeBean = JSON.parseObject(t, CodeBean.class);
                    int code = codeBean.getCode();
                    if (code == 0) {
                        //服务器回调成功
                        String data = codeBean.getData();
                        // Only the game order id from this reply is used. It links the later
                        // channel order or LeCoin payment to the order created here.
                        BaseOrderInfo baseOrderInfo = JSON.parseObject(data, BaseOrderInfo.class);
                        if (baseOrderInfo != null) {

                            // If payType is outside 0 to 3, no case matches, and a successfully
                            // created order leads to no further request or view result. A null
                            // baseOrderInfo has the same effect.
                            switch (payType) {
                                case 0:
                                    weChatAppPay(amount, baseOrderInfo.getGame_orderid(), cpOrderId, ext, pay);
                                    break;
                                case TYPE_ALIPAY:
                                    aliPay(amount, baseOrderInfo.getGame_orderid(), cpOrderId, ext, pay);
                                    break;
                                case TYPE_LECOIN:
                                    // The LeCoin branch makes no second request here. The dialog
                                    // receives the cp order id, amount and ext, the created order
                                    // id as pre_orderid, and the payment callback held by
                                    // PaymentManager. It is shown on the activity's fragment
                                    // manager under the tag LeCoinPayContainer.
                                    UserPayBean userPayBean = new UserPayBean(cpOrderId, amount, ext);
                                    userPayBean.setPre_orderid(baseOrderInfo.getGame_orderid());
                                    LeCoinPayDialog leCoinPayDialog = LeCoinPayDialog.newInstance(userPayBean);
                                    leCoinPayDialog.setPaymentCallback(PaymentManager.getInstance().getPaymentCallback());
                                    leCoinPayDialog.show(activity.getFragmentManager(), "LeCoinPayContainer");
                                    break;
                                case 3:
                                    weChatH5Pay(amount, baseOrderInfo.getGame_orderid(), cpOrderId, ext, pay);
                                    break;


                            }

                        }

                    } else {
                        String message = codeBean.getMessage();
                        payView.onSimpleResult(ERROR_CODE, message);
                        ToastUtils.show(activity, message);
                    }
                } else {
                    String message = "服务器返回信息异常";
                    payView.onSimpleResult(ERROR_CODE, message);
                    ToastUtils.show(activity, message);
                }
            }

            @Override
            public void onError(Call request, Response response, Exception exception) {
                super.onError(request, response, exception);
                String message = exception.getMessage();
                payView.onSimpleResult(ERROR_CODE, message);
                ToastUtils.show(activity, message);
            }
        });
    }


    /**
     * Second step of the Alipay path. It sends amount and the created game order id, plus the same
     * optional fields as pay. On code 0 it hands the parsed AliPayOrderInfo to the view, and a
     * null parse gives no callback.
     */
    public void aliPay(String amount, String gameOrderId, String cpOrderId, String ext, String pay) {
        HttpParams params = new HttpParams();
        params.put("amount", amount);
        params.put("game_order_id", gameOrderId);
        if (!TextUtils.isEmpty(cpOrderId)) {
            params.put("cp_order_id", cpOrderId);
        }
        if (!TextUtils.isEmpty(ext)) {
            params.put("ext", ext);
        }
        params.put("pay", pay);
        RequestManager.getInstance().post(getClass(), SdkConfig.getAlipayCreateOrderUrl(), params, new StringCallback() {

            @Override
            public void onSuccess(String t, Call request, Response response) {
                if (!TextUtils.isEmpty(t)) {
                    CodeBean codeBean = JSON.parseObject(t, CodeBean.class);
                    int code = codeBean.getCode();
                    if (code == 0) {
                        String data = codeBean.getData();
                        AliPayOrderInfo aliPayOrderInfo = JSON.parseObject(data, AliPayOrderInfo.class);
                        if (aliPayOrderInfo != null) {
                            payView.onAliPayOrder(aliPayOrderInfo);
                        }
                    } else {
                        String message = codeBean.getMessage();
                        payView.onSimpleResult(ERROR_CODE, message);
                        ToastUtils.show(activity, message);
                    }
                } else {
                    String message = "服务器返回信息异常";
                    payView.onSimpleResult(ERROR_CODE, message);
                    ToastUtils.show(activity, message);
                }

            }

            @Override
            public void onError(Call request, Response response, Exception exception) {
                super.onError(request, response, exception);
                String message = exception.getMessage();
                payView.onSimpleResult(ERROR_CODE, message);
                ToastUtils.show(activity, message);
            }
        });


    }

    /**
     * Same request shape as aliPay, posted to the WeChat order endpoint. The reply is parsed as
     * WeChatOrderInfo and passed to onWeChatOrder.
     */
    public void weChatAppPay(String amount, String gameOrderId, String cpOrderId, String ext, String pay) {
        HttpParams params = new HttpParams();
        params.put("amount", amount);
        params.put("game_order_id", gameOrderId);
        if (!TextUtils.isEmpty(cpOrderId)) {
            params.put("cp_order_id", cpOrderId);
        }
        if (!TextUtils.isEmpty(ext)) {
            params.put("ext", ext);
        }
        params.put("pay", pay);
        RequestManager.getInstance().post(getClass(), SdkConfig.getWechatCreateOrderUrl(), params, new StringCallback() {
            @Override
            public void onSuccess(String t, Call request, Response response) {
                if (!TextUtils.isEmpty(t)) {
                    CodeBean codeBean = JSON.parseObject(t, CodeBean.class);
                    int code = codeBean.getCode();
                    if (code == 0) {
                        String data = codeBean.getData();
                        WeChatOrderInfo weChatOrderInfo = JSON.parseObject(data, WeChatOrderInfo.class);
                        if (weChatOrderInfo != null) {
                            payView.onWeChatOrder(weChatOrderInfo);
                        }
                    } else {
                        String message = codeBean.getMessage();
                        payView.onSimpleResult(ERROR_CODE, message);
                        ToastUtils.show(activity, message);
                    }
                } else {
                    String message = "服务器返回信息异常";
                    payView.onSimpleResult(ERROR_CODE, message);
                    ToastUtils.show(activity, message);
                }
            }

            @Override
            public void onError(Call request, Response response, Exception exception) {
                super.onError(request, response, exception);
                String message = exception.getMessage();
                payView.onSimpleResult(ERROR_CODE, message);
                ToastUtils.show(activity, message);
            }
        });
    }

    /**
     * Same request shape again, posted to the URL from getWapAlipayCreateOrderUrl. The reply is
     * parsed as WeChatOrderInfo and delivered through onWeChatOrder, the same callback
     * weChatAppPay uses.
     */
    public void weChatH5Pay(String amount, String gameOrderId, String cpOrderId, String ext, String pay) {
        HttpParams params = new HttpParams();
        params.put("amount", amount);
        params.put("game_order_id", gameOrderId);
        if (!TextUtils.isEmpty(cpOrderId)) {
            params.put("cp_order_id", cpOrderId);
        }
        if (!TextUtils.isEmpty(ext)) {
            params.put("ext", ext);
        }
        params.put("pay", pay);
        RequestManager.getInstance().post(getClass(), SdkConfig.getWapAlipayCreateOrderUrl(), params, new StringCallback() {
            @Override
            public void onSuccess(String t, Call request, Response response) {
                if (!TextUtils.isEmpty(t)) {
                    CodeBean codeBean = JSON.parseObject(t, CodeBean.class);
                    int code = codeBean.getCode();
                    if (code == 0) {
                        String data = codeBean.getData();
                        WeChatOrderInfo weChatOrderInfo = JSON.parseObject(data, WeChatOrderInfo.class);
                        if (weChatOrderInfo != null) {
                            payView.onWeChatOrder(weChatOrderInfo);
                        }
                    } else {
                        String message = codeBean.getMessage();
                        payView.onSimpleResult(ERROR_CODE, message);
                        ToastUtils.show(activity, message);
                    }
                } else {
                    String message = "服务器返回信息异常";
                    payView.onSimpleResult(ERROR_CODE, message);
                    ToastUtils.show(activity, message);
                }
            }

            @Override
            public void onError(Call request, Response response, Exception exception) {
                super.onError(request, response, exception);
                String message = exception.getMessage();
                payView.onSimpleResult(ERROR_CODE, message);
                ToastUtils.show(activity, message);
            }
        });
    }


    // Adds the common SDK parameters to jalvaza.com links that do not already carry this app's id.
    public String decorateUrl(String url) {
        // Only http(s) links on jalvaza.com or its subdomains are changed, and never ones whose
        // text contains "tenpay".
        if (url.startsWith("http") && isJalvazaHost(url) && !url.contains("tenpay")) {
            LewanConfigBean config = SdkInitManager.getInstance().getConfig();
            // With no config loaded appendCommonParams returns the URL unchanged.
            if (config == null || !url.contains(config.getAppid())) {
                url = appendCommonParams(url);
            }
        }

        return url;
    }

    private static boolean isJalvazaHost(String url) {
        // Uri.parse does not validate its input, so a string with no authority yields a null host,
        // which is rejected below.
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        // Matching on the parsed host means a name like "evilbaoruan.com" or "jalvaza.com.x" in
        // the host does not qualify.
        return host.equals("jalvaza.com") || host.endsWith(".jalvaza.com");
    }

    private String appendCommonParams(String url) {
        if (urlBuilder == null) {
            urlBuilder = new StringBuffer();
        } else {
            // setLength(0) empties whatever the previous call left in the buffer, instead of
            // allocating a new one.
            urlBuilder.setLength(0);
        }

        urlBuilder.append(url);
        LewanConfigBean config = SdkInitManager.getInstance().getConfig();
        if (config != null) {
            if (!url.contains("?")) {
                urlBuilder.append("?");
            }
            // network_mode and imei come from static fields on DeviceUtils, read when this method
            // runs.
            urlBuilder.append("&network_mode=").append(DeviceUtils.networkMode);
            urlBuilder.append("&channel=").append(config.getChannelId());
            urlBuilder.append("&imei=").append(DeviceUtils.imei);
            urlBuilder.append("&version=").append(config.getSdkVersonName());
            urlBuilder.append("&appid=").append(config.getAppid());
            urlBuilder.append("&cid=").append(config.getCid());
            // token is added only when AccountManager holds a non-empty one. Otherwise the link
            // carries every field except token.
            String token = AccountManager.getInstance().getToken();
            if (!TextUtils.isEmpty(token)) {
                urlBuilder.append("&token=").append(token);
            }
        }

        // Returns the URL alone when config is null.
        return urlBuilder.toString();
    }

}
