/*
 * Handles paying with the wallet balance (乐币) and passing payment results to the pay view.
 * hasEnoughBalance compares a stored user's amount with the requested amount scaled by the init
 * rate. payWithCoins posts the payment and, when the server returns code 0, lowers the stored
 * balance before reporting success. PayHandler passes Alipay (what 1) and WeChat (what 2) results
 * posted to it on to the view. refreshBalanceAndShowResult shows a result and then refetches the
 * user to overwrite the stored and in-memory balance. detach empties the handler's queue.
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
 * 使用乐币支付部分的业务逻辑
 */

public class CoinPayPresenter extends PayPresenter<LeCoinPayView> {

    /**
     * This presenter's view and activity, which its handler reads through the presenter, so they
     * go with it when the pay screen closes.
     */
    private LeCoinPayView sPayView;
    private Activity sActivity;
    /**
     * Built together with the presenter, so the presenter must be created on a thread that has a
     * Looper, because the no-argument Handler constructor binds to the current thread's Looper and
     * throws if there is none.
     */
    private PayHandler handler = new PayHandler(this);

    public CoinPayPresenter(Activity activity,   LeCoinPayView view) {
        super(activity,view);
        sPayView = view;
        sActivity = activity;
    }

    public PayHandler getHandler() {
        return handler;
    }




    /**
     * 判断使用乐币支付，用户是否有足够的余额
     */
    public boolean hasEnoughBalance(float bCurrencyAmount){
        // Returns true only when init info exists and a stored user is found for the uid saved
        // under key_user_uid; if any of these is missing the result is false. This method reads
        // the last matching user, while payWithCoins and refreshBalanceAndShowResult update the
        // first one.
        InitialInfo initialInfo = SdkInitManager.getInstance().getInitialInfo();
        if (initialInfo != null) {
            List<UserInfo> userInfos = UserInfoStore.getInstance().findUsers(PreferenceUtils.readString(sActivity, "key_user_uid"));
            if (userInfos != null && userInfos.size() > 0) {
                UserInfo  storedUser = userInfos.get(userInfos.size() - 1);
                if (storedUser != null) {
                    // The amount is scaled by the init rate before the comparison. For example,
                    // rate 10 and amount 5 give 50, which passes against a stored 60 and fails
                    // against 40. An exactly equal balance counts as enough.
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
        // All five keys are always put, even when cpOrderId or extInfo is empty.
        // RechargePresenter.payWithCoins leaves empty ones out.
        final HttpParams params = new HttpParams();
        params.put("cp_order_id",cpOrderId);
        params.put("ext",extInfo);
        params.put("amount",bCurrencyAmount);
        params.put("game_order_id",gameOrderId);
        params.put("password",pwd);
        // The outcome arrives only through this callback, after the method has returned. The
        // caller learns of success or failure from the view calls below, not from a return value.
        RequestManager.getInstance().post(this.getClass(), SdkConfig.getPayUrl(), params, new StringCallback (){

            @Override
            public void onSuccess(String body, Call request, Response response) {
                if (!TextUtils.isEmpty(body)) {
                    // Only code 0 counts as success. Any other code is a failure that carries the
                    // server's message.
                    CodeBean codeBean = JSON.parseObject(body, CodeBean.class);
                    if (codeBean.getCode() == 0){
                        //使用乐币支付成功时，需要将乐币减去对应的金额
                        InitialInfo initialInfo = SdkInitManager.getInstance().getInitialInfo();
                        if (initialInfo != null) {
                            List<UserInfo> userInfos = UserInfoStore.getInstance().findUsers(PreferenceUtils.readString(sActivity, "key_user_uid"));
                            if (userInfos != null && userInfos.size() > 0) {
                                // Uses the same rate scaling as hasEnoughBalance: rate 10 and
                                // amount "5" take 50 off, so a stored 60 becomes 10.
                                // bCurrencyAmount must be numeric here, or Float.valueOf throws.
                                UserInfo  storedUser = userInfos.get(0);
                                if (storedUser != null) {
                                    float oldAmount = storedUser.getAmount();
                                    float newAmount = Float.valueOf(bCurrencyAmount);

                                    storedUser.setAmount(oldAmount - initialInfo.getB_rate() * newAmount);
                                    UserInfoStore.getInstance().saveUser(storedUser);
                                }
                            }
                        }
                        // Success is reported even when no init info or stored user was found; in
                        // that case the stored balance stays unchanged.
                        view.onPaySuccess(0, "使用乐币支付成功!");
                    }else{
                        String msg = codeBean.getMessage();
                        // Failures go to the view twice: onSimpleResult, then onPayFail.
                        sPayView.onSimpleResult(-1, msg);
                        view.onPayFail(-1, "使用乐币支付失败了："+ msg);
                    }
                }else{
                    // An empty body is handled like a failed code, with a fixed message in place
                    // of the server's.
                    sPayView.onSimpleResult(-1,  "服务器返回信息异常");
                    view.onPayFail(-1, "使用乐币支付失败了："+  "服务器返回信息异常");
                }
            }

            @Override
            public void onError(Call request, Response response, Exception e) {
                super.onError(request, response, e);
                // Network failures follow the same two calls as a server-side failure, using the
                // exception's message.
                final String msg = e.getMessage();
                sPayView.onSimpleResult(-1, msg);
                view.onPayFail(-1, "使用乐币支付失败了："+ msg);

            }
        });
    }

    /**
     * 用弱引用持有Presenter的Handler，把支付宝和微信的支付结果转给界面
     */
    public static class PayHandler extends Handler {
        /**
         * Weak, so that queued messages do not keep the presenter reachable. Once the presenter is
         * collected, handleMessage does nothing.
         */
        private WeakReference<CoinPayPresenter> presenterRef;
        public  PayHandler(CoinPayPresenter presenter) {
            this.presenterRef = new WeakReference<CoinPayPresenter>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
             if (presenterRef.get() != null) {
                 // The view is looked up through the presenter for each message, so the handler
                 // never holds its own strong link to it.
                 LeCoinPayView sPayView = presenterRef.get().sPayView;
                 switch (msg.what) {
                     // 支付宝支付结果
                     case 1:
                         // For what 1, msg.obj must be the Map of Alipay result fields. The status
                         // string picks success, processing or failure, and it is also parsed into
                         // the int code passed to the view.
                         AliPayResult aliPayResult = new AliPayResult((Map<String, String>) msg.obj);
                         String resultStatus = aliPayResult.getResultStatus();
                         // 判断resultStatus 为9000则代表支付成功
                         if (TextUtils.equals(resultStatus, "9000")) {
                             sPayView.onPaySuccess(Integer.parseInt(resultStatus), "支付宝支付成功");
                         } else {
                             // 判断resultStatus 为8000则代表支付处理中
                             if (TextUtils.equals(resultStatus, "8000")) {
                                 sPayView.onPayDealing(Integer.parseInt(resultStatus), "支付宝支付处理中");
                             } else {
                                 // 其他值就判断为支付失败
                                 sPayView.onPayFail(Integer.parseInt(resultStatus), "支付宝支付失败了");
                             }
                         }
                         break;
                     // 微信支付结果
                     case 2:
                         // For what 2, msg.obj must be a JSON string. An empty string reports
                         // nothing at all. A parse with no result or no data becomes a failure
                         // with code -1.
                         String result = (String) msg.obj;
                         if (!TextUtils.isEmpty(result)) {
                             WeChatPayResult weChatPayResult = JSON.parseObject(result,
                                     WeChatPayResult.class);
                             WeChatPayBean weChatPayBean = weChatPayResult == null ? null : weChatPayResult.getData();

                             if (weChatPayResult == null) {
                                 sPayView.onPayFail(-1,
                                         "未获取到微信支付结果信息!");
                             } else if (weChatPayBean == null) {
                                 sPayView.onPayFail(-1,
                                         "未获取到微信支付结果信息!");
                             } else {
                                 int resultCode = weChatPayBean.getResult();
                                 // Only result 1 is success; any other value goes to onPayFail as
                                 // the code, with the returned message appended.
                                 if (resultCode == 1) {
                                     sPayView.onPaySuccess(1, "微信支付" + weChatPayBean.getMsg());
                                 } else {
                                     sPayView.onPayFail(resultCode, "微信支付" +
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
     * 支付成功后更新界面，并重新获取用户信息，更新本地保存的余额
     * @param result 支付结果
     */
    public void refreshBalanceAndShowResult(final String result){
        //支付成功, 更新界面
        sPayView.showPayResult(result);
        // The result has already been shown before this request. So a failed fetch only produces a
        // toast and leaves the displayed outcome as it is.
        RequestManager.getInstance().get(this.getClass(), SdkConfig.getUserInfoUrl(), null, new StringCallback () {
            @Override
            public void onSuccess(String body, Call request, Response response) {
                if (!TextUtils.isEmpty(body)) {
                    CodeBean codeBean = JSON.parseObject(body, CodeBean.class);
                    if (codeBean.getCode() == 0){
                        // The envelope's data field is parsed a second time, into a UserInfo.
                        final UserInfo userInfo = JSON.parseObject(codeBean.getData(), UserInfo.class);
                        if (userInfo != null) {

                            UserInfo currentUser = AccountManager.getInstance().getUserInfo();
                            if (currentUser != null) {
                                // The fetched user info has no password or last login, so they are
                                // carried over from the current in-memory user.
                                userInfo.setPassword(currentUser.getPassword());
                                userInfo.setLastLoginTime(currentUser.getLastLoginTime());
                                userInfo.setLastLoginGameName(currentUser.getLastLoginGameName());
                            }
                            // The stored user and the in-memory current user are updated only when
                            // a stored user exists for the saved uid. AppUtils.saveUserInfo runs
                            // in either case once userInfo has been parsed.
                            final List<UserInfo> userInfos = UserInfoStore.getInstance().findUsers(PreferenceUtils.readString(sActivity, "key_user_uid"));
                            if (userInfos != null && userInfos.size() > 0) {
                                UserInfo storedUser = userInfos.get(0);
                                // Only the amount from the server is copied into the stored user.
                                storedUser.setAmount(userInfo.getAmount());
                                UserInfoStore.getInstance().saveUser(storedUser);
                                //更新内存中的缓存用户
                                AccountManager.getInstance().setCurrentUser(userInfo);
                            }
                            AppUtils.saveUserInfo(userInfo);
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
            // Passing null removes every pending callback and message, whatever its what value, so
            // no queued Alipay or WeChat result reaches the view after detach.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
