/*
 * Handles wallet payment and recharging the wallet through Alipay or WeChat, and reports the
 * results to the pay view. Balance checks scale the amount by the init rate and compare it with a
 * stored user's amount. A coin payment posts to the pay URL and lowers the stored balance when the
 * server returns code 0. RechargeHandler passes recharge results posted with what 1 (Alipay) or 2
 * (WeChat) on to the view. refreshBalanceAndShowResult shows the result only after the user info
 * has been refetched and saved. detach clears anything still queued on the handler.
 */
package com.jalvaza.sdk.mvp.presenter.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jalvaza.sdk.bean.CodeBean;
import com.jalvaza.sdk.bean.InitialInfo;
import com.jalvaza.sdk.bean.pay.AliPayResult;
import com.jalvaza.sdk.bean.pay.WeChatPayBean;
import com.jalvaza.sdk.bean.pay.WeChatPayResult;
import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.controller.AccountManager;
import com.jalvaza.sdk.controller.RequestManager;
import com.jalvaza.sdk.controller.SdkInitManager;
import com.jalvaza.sdk.controller.UserInfoStore;
import com.jalvaza.sdk.mvp.view.pay.base.LeCoinPayView;
import com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;
import com.jalvaza.sdk.util.AppUtils;
import com.jalvaza.sdk.util.PreferenceUtils;
import com.jalvaza.sdk.util.ToastUtils;

import okhttp3.Call;
import okhttp3.Response;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

/**
 * 充值乐币及使用乐币支付部分的业务逻辑
 */

public class RechargePresenter extends PayPresenter<LeCoinPayView> {

    /**
     * This presenter's view and activity, which its handler reads through the presenter, so they
     * go with it when the pay screen closes.
     */
    private LeCoinPayView sPayView;
    private Activity sActivity;
    /**
     * Created along with the presenter. Its no-argument constructor binds to the current thread's
     * Looper, so the presenter must be built on a Looper thread.
     */
    private RechargeHandler handler = new RechargeHandler(this);

    public RechargePresenter(Activity activity, LeCoinPayView view) {

        super(activity,view);
        sPayView = view;
        sActivity = activity;
    }

    public RechargeHandler getHandler() {
        return handler;
    }

    /**
     * 判断使用乐币支付，用户是否有足够的余额
     */
    public boolean hasEnoughBalance(float bCurrencyAmount){

        // Any missing init info or stored user gives false. The last user matching the saved uid
        // is read here, while the payment and refresh paths update the first one.
        InitialInfo initialInfo = SdkInitManager.getInstance().getInitialInfo();
        if (initialInfo != null) {
            List<UserInfo> userInfos = UserInfoStore.getInstance().findUsers(PreferenceUtils.readString(sActivity, "key_user_uid"));
            if (userInfos != null && userInfos.size() > 0) {
                UserInfo  storedUser = userInfos.get(userInfos.size() - 1);
                if (storedUser != null) {
                    // For example, rate 2 and amount 30 give 60, which fails against a stored 50.
                    // A balance exactly equal to the scaled amount passes.
                    float b_currency_amount = initialInfo.getB_rate() * bCurrencyAmount;
                    return b_currency_amount <= storedUser.getAmount();
                }
            }
        }
        return false;
    }


    /**
     * 请求接口；从乐玩的钱包中扣除乐币对应的余额；
     */
    public void payWithCoins(final String bCurrencyAmount, final String gameOrderId, final String
            pwd, final String cpOrderId, final String extInfo){
        // amount, game_order_id and password are always sent. cp_order_id and ext are added only
        // when non-empty, so a null or empty value leaves the key out entirely.
        final HttpParams params = new HttpParams();
        params.put("amount",bCurrencyAmount);
        params.put("game_order_id",gameOrderId);
        params.put("password",pwd);
        if (!TextUtils.isEmpty(cpOrderId)) {
            params.put("cp_order_id",cpOrderId);
        }
        if (!TextUtils.isEmpty(extInfo)) {
            params.put("ext",extInfo);
        }
        RequestManager.getInstance().post(this.getClass(), SdkConfig.getPayUrl(), params, new StringCallback (){

            @Override
            public void onSuccess(String body, Call request, Response response) {
                if (!TextUtils.isEmpty(body)) {
                    CodeBean codeBean = JSON.parseObject(body, CodeBean.class);
                    // Code 0 is the only success code. Any other code reports the server's message
                    // as a failure.
                    if (codeBean.getCode() == 0){
                        //使用乐币支付成功时，需要将乐币减去对应的金额
                        InitialInfo initialInfo = SdkInitManager.getInstance().getInitialInfo();
                        if (initialInfo != null) {
                            List<UserInfo> userInfos = UserInfoStore.getInstance().findUsers(PreferenceUtils.readString(sActivity, "key_user_uid"));
                            if (userInfos != null && userInfos.size() > 0) {
                                // The stored balance is reduced locally; it becomes exact again
                                // only after refreshBalanceAndShowResult refetches it.
                                UserInfo  storedUser = userInfos.get(0);
                                if (storedUser != null) {
                                    float oldAmount = storedUser.getAmount();
                                    // For example, rate 10 and amount "3" take 30 off, so a stored
                                    // 100 becomes 70. bCurrencyAmount must parse as a float, or
                                    // Float.valueOf throws.
                                    float newAmount = Float.valueOf(bCurrencyAmount);

                                    storedUser.setAmount(oldAmount - initialInfo.getB_rate() * newAmount);
                                    UserInfoStore.getInstance().saveUser(storedUser);
                                }
                            }
                        }
                        // Reported even when no init info or stored user was found to deduct from.
                        view.onPaySuccess(0, "使用乐币支付成功!");
                    }else{
                        String msg = codeBean.getMessage();
                        // Failures are reported twice: first a plain result to sPayView, then
                        // onPayFail on the inherited view with a prefixed message.
                        sPayView.onSimpleResult(-1, msg);
                        view.onPayFail(-1, "使用乐币支付失败了："+ msg);
                    }
                }else{
                    sPayView.onSimpleResult(-1,  "服务器返回信息异常");
                    view.onPayFail(-1, "使用乐币支付失败了："+  "服务器返回信息异常");

                }
            }

            @Override
            public void onError(Call request, Response response, Exception e) {
                super.onError(request, response, e);
                // Network failures use the same pair of calls, with the exception's message as the
                // text.
                final String msg = e.getMessage();
                sPayView.onSimpleResult(-1, msg);
                view.onPayFail(-1, "使用乐币支付失败了："+ msg);

            }
        });
    }

    /**
     * 用弱引用持有Presenter的Handler，把支付宝和微信的充值结果转给界面
     */
    public static class RechargeHandler extends Handler {
        /**
         * Weak, so queued messages do not keep the presenter reachable. After it is collected,
         * every message is ignored.
         */
        private WeakReference<RechargePresenter> presenterRef;
        public RechargeHandler(RechargePresenter presenter) {
            this.presenterRef = new WeakReference<RechargePresenter>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            if (presenterRef.get() != null) {
                LeCoinPayView sPayView = presenterRef.get().sPayView;
                switch (msg.what) {
                    // 支付宝充值结果
                    case 1:
                        // msg.obj must be the Map of Alipay fields for what 1. Besides choosing
                        // the branch, the status string is parsed into the int code passed to the
                        // view.
                        AliPayResult aliPayResult = new AliPayResult((Map<String, String>) msg.obj);
                        String resultStatus = aliPayResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            sPayView.onPaySuccess(Integer.parseInt(resultStatus), "支付宝充值乐币成功");
                        } else {
                            // 判断resultStatus 为8000则代表支付处理中
                            if (TextUtils.equals(resultStatus, "8000")) {
                                sPayView.onPayDealing(Integer.parseInt(resultStatus), "支付宝充值乐币处理中");
                            } else {
                                // 其他值就判断为支付失败
                                sPayView.onPayFail(Integer.parseInt(resultStatus), "支付宝充值乐币失败了");
                            }
                        }
                        break;
                    // 微信充值结果
                    case 2:
                        // For what 2, msg.obj must be a JSON string; an empty one reports nothing.
                        // A missing parse result or missing data becomes a failure with code -1.
                        String result = (String) msg.obj;
                        if (!TextUtils.isEmpty(result)) {
                            WeChatPayResult weChatPayResult = JSON.parseObject(result,WeChatPayResult.class);
                            WeChatPayBean weChatPayBean = weChatPayResult == null ? null : weChatPayResult.getData();

                            if (weChatPayResult == null) {
                                sPayView.onPayFail(-1,
                                        "未获取到微信充值乐币结果信息!");
                            } else if (weChatPayBean == null) {
                                sPayView.onPayFail(-1,
                                        "未获取到微信充值乐币结果信息!");
                            } else {
                                int resultCode = weChatPayBean.getResult();
                                // Only result 1 is success; other values go to onPayFail as the
                                // code.
                                if (resultCode == 1) {
                                    sPayView.onPaySuccess(1, "微信充值乐币" + weChatPayBean.getMsg());
                                } else {
                                    sPayView.onPayFail(resultCode, "微信充值乐币" +
                                            weChatPayBean.getMsg());
                                }
                            }
                        }
                        break;
                }
            }
        }

    }


    /**
     * 重新获取用户信息，更新本地保存的余额后再更新界面
     * @param result 支付结果
     */
    public void refreshBalanceAndShowResult(final String result){
        // Nothing is shown until the fetch returns a non-empty body with code 0 and a parsed user.
        // On an error code, an empty body or a network error, only a toast appears and
        // showPayResult is never called.
        RequestManager.getInstance().get(this.getClass(), SdkConfig.getUserInfoUrl(), null, new StringCallback () {
            @Override
            public void onSuccess(String body, Call request, Response response) {
                if (!TextUtils.isEmpty(body)) {
                    CodeBean codeBean = JSON.parseObject(body, CodeBean.class);
                    if (codeBean.getCode() == 0){
                        final UserInfo userInfo = JSON.parseObject(codeBean.getData(), UserInfo.class);
                        // The password and last login are kept from the in-memory user because the
                        // fetched info does not supply them.
                        UserInfo currentUser = AccountManager.getInstance().getUserInfo();
                        if (currentUser != null && userInfo != null) {
                            userInfo.setPassword(currentUser.getPassword());
                            userInfo.setLastLoginTime(currentUser.getLastLoginTime());
                            userInfo.setLastLoginGameName(currentUser.getLastLoginGameName());
                        }

                        if (userInfo != null) {
                            // The stored user receives only the fetched amount. Unlike
                            // CoinPayPresenter's version, the in-memory current user is not
                            // replaced here.
                            final List<UserInfo> userInfos = UserInfoStore.getInstance().findUsers(PreferenceUtils.readString(sActivity, "key_user_uid"));
                            if (userInfos != null && userInfos.size() > 0) {
                                UserInfo storedUser = userInfos.get(0);
                                storedUser.setAmount(userInfo.getAmount());
                                UserInfoStore.getInstance().saveUser(storedUser);
                            }
                            // Runs whether or not a stored user was found, and always before the
                            // view shows the result.
                            AppUtils.saveUserInfo(userInfo);
                            //更新界面
                            sPayView.showPayResult(result);
                        }
                    }else{
                        String msg = codeBean.getMessage();
                        ToastUtils.showToast(sActivity, msg);
                    }
                }else{
                    ToastUtils.showToast(sActivity, "服务器返回信息异常");
                }
            }

            @Override
            public void onError(Call request, Response response, Exception e) {
                super.onError(request, response, e);
                ToastUtils.showToast(sActivity, e.getMessage());
            }

        });
    }

    //Presenter执行销毁操作
    @Override
    public void detach() {
        super.detach();
        // 释放Handler中的消息
        if (handler != null){
            // Passing null removes all pending callbacks and messages, so a recharge result still
            // queued cannot reach the view after detach.
            handler.removeCallbacksAndMessages(null);

        }
    }
}
