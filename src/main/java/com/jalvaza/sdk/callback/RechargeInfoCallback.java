/*
 * Delivers all recharge data in a single onSuccess call: balance, exchange rate, VIP state, rebate
 * flags, recharge options, rebate tiers, third-party id and notice; failures give code and
 * message.
 */
package com.jalvaza.sdk.callback;

import com.jalvaza.sdk.bean.pay.recharge.LeCoinRechargeListBean;
import com.jalvaza.sdk.bean.vip.RechargeRebateSettingBean;

import java.util.List;

public interface RechargeInfoCallback {
    void onSuccess(int balance, float exchangeRate, boolean isVip, int vipLevel, boolean showRebate, boolean firstRecharge, List<LeCoinRechargeListBean> rechargeList, List<RechargeRebateSettingBean> rebateSettings, int thirdpartyId, String notice);

    void onError(int code, String msg);
}
