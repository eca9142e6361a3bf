/*
 * Runs as the process-wide payment controller. It checks an order and opens the pay-center dialog,
 * builds the list of payment methods from the SDK init info for one of three channel types, and
 * posts several account requests (pay-password setup, password-free payment toggle, coin record
 * paging, recharge details). Each of these requests reads a code/message/data envelope and reports
 * through the caller's callback. Rebate amounts are worked out locally without any request. The
 * singleton holds the payment callback and notify URL until onDestroy clears them, and
 * getPaymentCallback returns null until pay has accepted a callback.
 */
package com.jalvaza.sdk.controller;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalvaza.sdk.bean.CodeBean;
import com.jalvaza.sdk.bean.InitialInfo;
import com.jalvaza.sdk.bean.pay.PayWayInfo;
import com.jalvaza.sdk.bean.pay.UserPayBean;
import com.jalvaza.sdk.bean.pay.recharge.LeCoinRechargeListBean;
import com.jalvaza.sdk.bean.pay.record.LeBiRecordBean;
import com.jalvaza.sdk.bean.vip.RechargeRebateSettingBean;
import com.jalvaza.sdk.callback.BiRecordCallback;
import com.jalvaza.sdk.callback.RechargeInfoCallback;
import com.jalvaza.sdk.callback.StringResultCallback;
import com.jalvaza.sdk.callback.ThreeStringCallback;
import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.mvp.presenter.account.LoginPresenter;
import com.jalvaza.sdk.mvp.view.activity.paycenter.PayCenterActivity;
import com.jalvaza.sdk.presenter.PaymentPresenter;
import com.jalvaza.sdk.publics.callback.IPaymentCallback;
import com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;
import com.jalvaza.sdk.util.LogUtil;
import com.jalvaza.sdk.util.MoneyUtils;
import com.jalvaza.sdk.util.ResourceUtils;

import okhttp3.Call;
import okhttp3.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 接口调用封装类
 */

public class PaymentManager implements PaymentPresenter {
    /**
     * Set only by pay, after its null check, and read back through getPaymentCallback so other
     * components can reach the current order's callback through the singleton.
     */
    private IPaymentCallback paymentCallback;
    private String notifyUrl;

    /**
     * The holder class is loaded on the first getInstance call, and JVM class initialisation
     * guarantees exactly one PaymentManager without explicit locking.
     */
    private static class InstanceHolder {
        private static PaymentPresenter Instance = new PaymentManager();
    }

    private PaymentManager() {
    }

    /**
     * 获取单例对象
     */
    public static PaymentPresenter getInstance() {
        // Returns the interface type, so callers only see the PaymentPresenter methods.
        return InstanceHolder.Instance;
    }

    /**
     * 一些参数的释放及置空操作...
     */
    @Override
    public void onDestroy() {
        // Only the fields are reset; the singleton itself stays and is reused with null state by
        // the next pay call.
        paymentCallback = null;
        notifyUrl = null;
    }

    /**
     * 获取支付回调
     */
    @Override
    public IPaymentCallback getPaymentCallback() {
        return paymentCallback;
    }

    /**
     * 打开支付中心
     */
    @Override
    public void pay(Activity activity, String orderNo, String price, String gameCurrency, IPaymentCallback callback) {
        if(callback == null){
            LogUtil.error("打开支付中心失败:支付回调未空！");
            return;
        }
        // The callback is stored before the amount is checked, so an order rejected below still
        // leaves it as the current payment callback.
        this.paymentCallback = callback;

        if(TextUtils.isEmpty(price)){
            callback.payFail(-1, "打开支付中心失败:订单金额不能为空!");
            LogUtil.error("打开支付中心失败:订单金额不能为空!");
            return;
        }

        //验证金额是否是正常的double型
        try {
            // Only the format is checked and the parsed value is discarded; the original string,
            // not a number, goes into the bean, so no range check applies.
            Double.parseDouble(price);
        } catch (Exception e){
            callback.payFail(-1, "打开支付中心失败:订单金额格式错误!");
            LogUtil.error("打开支付中心失败:订单金额格式错误!");
            return;
        }

        // The order number and game currency are passed on as given, without checks.
        UserPayBean bean = new UserPayBean(orderNo, price, gameCurrency);
        PayCenterActivity payCenterActivity = PayCenterActivity.newInstance(bean);
        // The dialog is attached through the activity's framework FragmentManager under the tag
        // "PayCenterActivity".
        payCenterActivity.show(activity.getFragmentManager(), "PayCenterActivity");
    }

    /**
     * The notify URL given here is kept in the notifyUrl field and is what getNotifyUrl returns.
     * onDestroy clears it.
     */
    @Override
    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    @Override
    public String getNotifyUrl() {
        return notifyUrl;
    }

    /**
     * channelState 0 builds the H5 list, 1 the search-account list and 2 the basic list; any other
     * value returns an empty list. Indices are fixed per method (0, 1, 2) even when earlier
     * entries are skipped, so with the default selection 0 and the PAY_WAY_WX entry hidden, no
     * entry is marked selected.
     */
    @Override
    public List<PayWayInfo> getPayWays(Context context, float price, int selectedIndex, int channelState) {
        // A selectedIndex of -1 is treated as 0, so the WeChat entry (index 0) becomes the
        // preselected way. The last argument of each PayWayInfo.obtain is true only for the entry
        // whose index equals selectedIndex.
        if(selectedIndex == -1){
            selectedIndex = 0;
        }
        List<PayWayInfo> payWayInfoList = new ArrayList<>();
        InitialInfo initialInfo = SdkInitManager.getInstance().getInitialInfo();
        switch (channelState){
            case 0:
                //获取H5渠道列表数据
                payWayInfoList = buildH5PayWays(context, initialInfo, payWayInfoList, selectedIndex);
                break;
            case 1:
                //获取需搜号渠道列表数据
                payWayInfoList = buildSearchAccountPayWays(context, initialInfo, payWayInfoList, selectedIndex);
                break;
            case 2:
                //获取基础渠道列表数据
                payWayInfoList = buildBasicPayWays(context, initialInfo, payWayInfoList, selectedIndex);
                break;
        }
        return payWayInfoList;
    }

    /**
     * The PAY_WAY_ALIPAY entry is always added here and there is no coin entry. The PAY_WAY_WX
     * entry needs the search-account WeChat hide flag not equal to 1 and the recharge setting to
     * enable it. Example: hide flag 0, enabled, selectedIndex 1 gives [index 0 unselected, index 1
     * selected].
     */
    private List<PayWayInfo> buildBasicPayWays(Context context, InitialInfo initialInfo, List<PayWayInfo> payWayInfoList, int selectedIndex) {
        //基础渠道列表添加支付列表数据
        if(initialInfo.getHide_search_account_wechat() != 1){
            if(initialInfo.getRecharge_setting().isOpenWeChatPay()){
                payWayInfoList.add(PayWayInfo.obtain(0, "微信", ResourceUtils.getDrawableRes(context, "lewan_sdk_recharge_weixin"), PayWayInfo.PAY_WAY_WX, selectedIndex == 0));
            }
        }
        payWayInfoList.add(PayWayInfo.obtain(1, "支付宝", ResourceUtils.getDrawableRes(context, "lewan_sdk_recharge_zhifubao"), PayWayInfo.PAY_WAY_ALIPAY, 1 == selectedIndex));
        return payWayInfoList;
    }

    /**
     * Each of the three entries has its own search-account hide flag, and a flag value of exactly
     * 1 hides it. The PAY_WAY_WX entry also needs the recharge setting to enable it, so it can be
     * missing even when its flag is 0.
     */
    private List<PayWayInfo> buildSearchAccountPayWays(Context context, InitialInfo initialInfo, List<PayWayInfo> payWayInfoList, int selectedIndex) {
        //需搜号渠道列表添加支付列表数据
        if(initialInfo.getHide_search_account_wechat() != 1){
            if(initialInfo.getRecharge_setting().isOpenWeChatPay()){
                payWayInfoList.add(PayWayInfo.obtain(0, "微信", ResourceUtils.getDrawableRes(context, "lewan_sdk_recharge_weixin"), PayWayInfo.PAY_WAY_WX, selectedIndex == 0));
            }
        }
        if(initialInfo.getHide_search_account_alipay() != 1){
            payWayInfoList.add(PayWayInfo.obtain(1, "支付宝", ResourceUtils.getDrawableRes(context, "lewan_sdk_recharge_zhifubao"), PayWayInfo.PAY_WAY_ALIPAY, 1 == selectedIndex));
        }
        if(initialInfo.getHide_search_account_lbpay() != 1){
            payWayInfoList.add(PayWayInfo.obtain(2, "乐币", ResourceUtils.getDrawableRes(context, "lewan_sdk_recharge_lebi"), PayWayInfo.PAY_WAY_LECOIN, 2 == selectedIndex));
        }
        return payWayInfoList;
    }

    /**
     * Same three entries as the search-account list, but gated by the H5 flags (hide_h5_wxpay,
     * hide_alipay, hide_lbpay) instead of the search-account ones.
     */
    private List<PayWayInfo> buildH5PayWays(Context context, InitialInfo initialInfo, List<PayWayInfo> payWayInfoList, int selectedIndex) {
        //H5渠道列表添加支付列表数据
        if(initialInfo.getHide_h5_wxpay() != 1){
            if(initialInfo.getRecharge_setting().isOpenWeChatPay()){
                payWayInfoList.add(PayWayInfo.obtain(0, "微信", ResourceUtils.getDrawableRes(context, "lewan_sdk_recharge_weixin"), PayWayInfo.PAY_WAY_WX, selectedIndex == 0));
            }
        }
        if(initialInfo.getHide_alipay() != 1){
            payWayInfoList.add(PayWayInfo.obtain(1, "支付宝", ResourceUtils.getDrawableRes(context, "lewan_sdk_recharge_zhifubao"), PayWayInfo.PAY_WAY_ALIPAY, 1 == selectedIndex));
        }
        if(initialInfo.getHide_lbpay() != 1){
            payWayInfoList.add(PayWayInfo.obtain(2, "乐币", ResourceUtils.getDrawableRes(context, "lewan_sdk_recharge_lebi"), PayWayInfo.PAY_WAY_LECOIN, 2 == selectedIndex));
        }
        return payWayInfoList;
    }

    /**
     * Checks run in order and only the first failure is reported, always with code -1, and no
     * request is sent after any failure. Every callback use is guarded, so a null callback just
     * makes the call silent.
     */
    @Override
    public void setPayPassword(String password, String passwordAgain, StringResultCallback callback) {
        if(TextUtils.isEmpty(password)){
            if(callback != null){
                callback.onResultError(-1, "请输入乐币支付密码！");
            }
            return;
        }
        if(TextUtils.isEmpty(passwordAgain)){
            if(callback != null){
                callback.onResultError(-1, "请再次输入乐币支付密码！");
            }
            return;
        }
        if(!password.equals(passwordAgain)){
            if(callback != null){
                callback.onResultError(-1, "输入的两次支付密码不一致！");
            }
            return;
        }
        HttpParams params = new HttpParams();
        // Both entries go to the server under passwd and passwd_again even though they were
        // already compared equal above.
        params.put("passwd", password);
        params.put("passwd_again", passwordAgain);
        RequestManager.getInstance().post(LoginPresenter.class, SdkConfig.getPasswordSetUrl(), params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call httpRequest, Response httpResponse) {
                if(!TextUtils.isEmpty(s)){
                    // A server code of 0 means success and its message is passed on. Any other
                    // code goes to onResultError with the server's own code and text. An empty body
                    // and a transport failure both report -1.
                    CodeBean codeBean = JSON.parseObject(s, CodeBean.class);
                    if(codeBean.getCode() == 0){
                        if(callback != null){
                            callback.onSuccess(codeBean.getMessage());
                        }
                    }else{
                        if(callback != null){
                            callback.onResultError(codeBean.getCode(), codeBean.getMessage());
                        }
                    }
                }else{
                    if (callback != null) {
                        callback.onResultError(-1, "服务器开小差啦!!!!");
                    }
                }
            }

            @Override
            public void onError(Call httpRequest, Response httpResponse, Exception e) {
                // The superclass handler runs first; after it the caller gets the same -1 result
                // as for an empty response body.
                super.onError(httpRequest, httpResponse, e);
                if (callback != null) {
                    callback.onResultError(-1, "服务器开小差啦!!!!");
                }
            }
        });
    }

    /**
     * isChecked becomes type "1" and unchecked becomes "0", sent with the password under key
     * "password". The response is handled the same way as in setPayPassword: code 0 passes the
     * message to onSuccess, other codes pass through, and an empty body or failure gives -1.
     */
    @Override
    public void setSecretFreePayment(String password, boolean isChecked, StringResultCallback callback) {
        if(TextUtils.isEmpty(password)){
            if (callback != null) {
                callback.onResultError(-1, "请输入乐币支付密码！");
            }
            return;
        }
        HttpParams params = new HttpParams();
        params.put("password", password);
        params.put("type", isChecked ? "1" : "0");
        RequestManager.getInstance().post(LoginPresenter.class, SdkConfig.getSmallExemptionUrl(), params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call httpRequest, Response httpResponse) {
                if(!TextUtils.isEmpty(s)){
                    CodeBean codeBean = JSON.parseObject(s, CodeBean.class);
                    if(codeBean.getCode() == 0){
                        if (callback != null) {
                            callback.onSuccess(codeBean.getMessage());
                        }
                    }else{
                        if (callback != null) {
                            callback.onResultError(codeBean.getCode(), codeBean.getMessage());
                        }
                    }
                }else {
                    if (callback != null) {
                        callback.onResultError(-1, "服务器开小差啦!!!!");
                    }
                }
            }

            @Override
            public void onError(Call httpRequest, Response httpResponse, Exception e) {
                super.onError(httpRequest, httpResponse, e);
                if (callback != null) {
                    callback.onResultError(-1, "服务器开小差啦!!!!");
                }
            }
        });
    }

    @Override
    public void queryBiRecords(int page, BiRecordCallback callback) {
        HttpParams params = new HttpParams();
        // The page number is sent unchanged; paging rules are left to the server.
        params.put("page", page);
        RequestManager.getInstance().post(LoginPresenter.class, SdkConfig.getPayRecordUrl(), params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call httpRequest, Response httpResponse) {
                if(!TextUtils.isEmpty(s)){
                    CodeBean codeBean = JSON.parseObject(s, CodeBean.class);
                    if(codeBean.getCode() == 0){
                        if(callback != null){
                            // The data field is itself JSON text and is parsed a second time. Its
                            // "list" array becomes the records and its "bank" string is passed as
                            // the first callback argument. This parsing only happens when a
                            // callback is present.
                            JSONObject data = JSON.parseObject(codeBean.getData());
                            List<LeBiRecordBean> recordBeans = JSON.parseArray(data.getString("list"), LeBiRecordBean.class);
                            callback.onSuccess(data.getString("bank"), recordBeans);
                        }
                    }else{
                        if(callback != null){
                            callback.onError(codeBean.getCode(), codeBean.getMessage());
                        }
                    }
                }else {
                    if (callback != null) {
                        callback.onError(-1, "服务器开小差啦!!!!");
                    }
                }
            }

            @Override
            public void onError(Call httpRequest, Response httpResponse, Exception e) {
                super.onError(httpRequest, httpResponse, e);
                if (callback != null) {
                    callback.onError(-1, "服务器开小差啦!!!!");
                }
            }
        });
    }

    @Override
    public void queryRechargeInfo(RechargeInfoCallback callback) {
        HttpParams params = new HttpParams();
        // The request carries an empty parameter set.
        RequestManager.getInstance().post(LoginPresenter.class, SdkConfig.getRechargeDetailUrl(), params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call httpRequest, Response httpResponse) {
                if(!TextUtils.isEmpty(s)){
                    CodeBean codeBean = JSON.parseObject(s, CodeBean.class);
                    if(codeBean.getCode() == 0){
                        if(callback != null){
                            JSONObject data = JSON.parseObject(codeBean.getData());
                            // getIntValue and getFloatValue give 0 for missing fields, so a
                            // missing flag reads as false and a missing rate as 0.
                            int vip_level = data.getIntValue("vip_level");
                            float bank = data.getFloatValue("bank");
                            boolean is_set_password = data.getIntValue("is_set_password") == 1;
                            int privilege_ratio = data.getIntValue("privilege_ratio");
                            boolean show_privilege_rebate = data.getIntValue("show_privilege_rebate") == 1;
                            boolean show_recharge_rebate = data.getIntValue("show_recharge_rebate") == 1;
                            String lb_recharge_amounts = data.getString("lb_recharge_amounts");
                            int b_rate = data.getIntValue("b_rate");
                            String tip = data.getString("tip");

                            // The comma-separated yuan amounts become rows, with coins = amount ×
                            // b_rate. Example: "6,100" with b_rate 100 gives 600 → "6元"/"600乐币"
                            // and 10000 → "100元"/"1万乐币". From 10000 upward integer division is
                            // used, so 12000 coins show as "1万乐币".
                            String[] lb_recharge_amount = lb_recharge_amounts.split(",");
                            List<LeCoinRechargeListBean> leCoinRechargeList = new ArrayList<>();
                            if(lb_recharge_amount != null && lb_recharge_amount.length > 0){
                                for (int i = 0; i < lb_recharge_amount.length; i++) {
                                    int amount = Integer.valueOf(lb_recharge_amount[i]);
                                    int lb = amount * b_rate;
                                    String price = amount + "元";
                                    StringBuilder lbStr = new StringBuilder();
                                    if(lb >= 10000){
                                        lbStr.append(lb / 10000).append("万");
                                    }else{
                                        lbStr.append(lb);
                                    }
                                    lbStr.append("乐币");
                                    leCoinRechargeList.add(new LeCoinRechargeListBean(price, lbStr.toString(), amount));
                                }
                            }
                            // The rebate tiers are parsed from the same data object and handed
                            // back with b_rate, so a later calculateRebate call can use them.
                            List<RechargeRebateSettingBean> rechargeRebateSetting = JSON.parseArray(data.getString("recharge_rebate_setting"), RechargeRebateSettingBean.class);
                            if(callback != null){
                                callback.onSuccess(vip_level, bank, is_set_password, privilege_ratio, show_privilege_rebate, show_recharge_rebate, leCoinRechargeList, rechargeRebateSetting, b_rate, tip);
                            }
                        }
                    }else{
                        if(callback != null){
                            callback.onError(codeBean.getCode(), codeBean.getMessage());
                        }
                    }
                }else {
                    if(callback != null){
                        callback.onError(-1, "服务器开小差啦!!!!");
                    }
                }
            }

            @Override
            public void onError(Call httpRequest, Response httpResponse, Exception e) {
                super.onError(httpRequest, httpResponse, e);
                if(callback!= null){
                    callback.onError(-1, "服务器开小差啦!!!!");
                }
            }
        });
    }

    /**
     * Runs synchronously with no request and reports three formatted strings in the order
     * privilege rebate, tier rebate, final amount. Tier rebates are only looked up when
     * show_recharge_rebate is true and the tier list is not null; otherwise the tier ratio stays
     * 0.
     */
    @Override
    public void calculateRebate(boolean show_privilege_rebate, boolean show_recharge_rebate, float price, float lbRatio, int privilege_ratio, List<RechargeRebateSettingBean> rechargeRebateSetting, ThreeStringCallback callback) {
        float privilegeRebate = 0f;
        float ratio = 0f;
        float vipRatio = (float)privilege_ratio / 100f;
        if(rechargeRebateSetting != null && show_recharge_rebate){
            for (int i = 0; i < rechargeRebateSetting.size(); i++) {
                RechargeRebateSettingBean rechargeRebateSettingBean = rechargeRebateSetting.get(i);
                // The first tier whose inclusive range [min, max] holds the price wins, so
                // overlapping tiers resolve to the earlier one.
                if(price >= rechargeRebateSettingBean.getMin_amount() && (price <= rechargeRebateSettingBean.getMax_amount())){
                    ratio = rechargeRebateSettingBean.getRatio() / 100f;
                    break;
                }
                // If no tier matched, the last tier's ratio is used when the price is above its
                // max. Example: tiers 10–99 at 5 and 100–499 at 10, price 600 gives ratio 0.10,
                // while price 5 matches nothing and keeps 0.
                if(i == rechargeRebateSetting.size() - 1 && ratio == 0f){
                    if(price > rechargeRebateSettingBean.getMax_amount()){
                        ratio = rechargeRebateSettingBean.getRatio() / 100f;
                    }
                }
            }
        }
        // Example: price 100, lbRatio 100, privilege_ratio 2, tier ratio 0.10 gives lb 10000,
        // privilege rebate 200, tier rebate 1000 and a final amount of 11200.
        float lb = price * lbRatio;
        if(show_privilege_rebate){
            privilegeRebate = lb * vipRatio;
        }
        float rebate = lb * ratio;
        float finalAmount = lb + rebate + privilegeRebate;
        if(callback != null) {
            // MoneyUtils.format turns each float into the display string; rounding is left to it.
            callback.onResult(MoneyUtils.format(privilegeRebate), MoneyUtils.format(rebate), MoneyUtils.format(finalAmount));
        }
    }
}
