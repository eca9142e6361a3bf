/*
 * Fetches popup ad content from the ad popup URL and shows it in a PopAdvDialog, in two flavours:
 * a recharge ad shown whenever the server returns content, and a login ad gated by a user opt-out
 * preference and by the server's pop_num setting. Both requests send the resource id from
 * SdkInitManager's InitialInfo and do nothing when that info is absent. Only login ads record
 * their display time under key_last_show_adv_time, and that timestamp drives the once-only and
 * once-a-day rules. Failures are only logged.
 */
package com.jalvaza.sdk.controller;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jalvaza.sdk.bean.CodeBean;
import com.jalvaza.sdk.bean.InitialInfo;
import com.jalvaza.sdk.bean.LewanConfigBean;
import com.jalvaza.sdk.bean.adv.AdvBean;
import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.presenter.ActivityPresenter;
import com.jalvaza.sdk.mvp.view.adv.PopAdvDialog;
import com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;
import com.jalvaza.sdk.util.EncryptUtils;
import com.jalvaza.sdk.util.LogUtil;
import com.jalvaza.sdk.util.PreferenceUtils;

import okhttp3.Call;
import okhttp3.Response;

public class AdManager implements ActivityPresenter {

    private AdManager() {
    }

    /**
     * Created lazily through class initialization on the first getInstance call.
     */
    private static class SingletonHolder {
        private static ActivityPresenter instance = new AdManager();
    }

    public static ActivityPresenter getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public void showRechargeAd(final Activity activity) {
        final InitialInfo info = SdkInitManager.getInstance().getInitialInfo();
        if (info != null) {
            HttpParams params = new HttpParams();
            params.put("resource_id", info.getResource_id());
            // Sends type 2; a code-0 response with non-empty data is shown directly as a recharge
            // ad, with no frequency check and no update to the last-shown time.
            params.put("type", "2");
            RequestManager.getInstance().post(this.getClass(), SdkConfig.getAdPopupUrl(), params, new StringCallback() {
                @Override
                public void onSuccess(String s, Call httpRequest, Response httpResponse) {
                    // An empty response body is ignored without any log entry.
                    if (!TextUtils.isEmpty(s)) {
                        CodeBean codeBean = JSON.parseObject(s, CodeBean.class);
                        if (codeBean.getCode() == 0) {
                            String data = codeBean.getData();
                            if (!TextUtils.isEmpty(data)) {
                                AdvBean content = JSON.parseObject(data, AdvBean.class);
                                //显示广告
                                showAdvDialog(activity, content, true);
                            } else {
                                LogUtil.info("广告数据为空！");
                            }
                        } else {
                            LogUtil.info("获取广告数据失败");
                        }
                    }
                }

                @Override
                public void onError(Call httpRequest, Response httpResponse, Exception e) {
                    super.onError(httpRequest, httpResponse, e);
                    LogUtil.info("获取广告数据失败");
                }
            });
        }
    }

    @Override
    public void showLoginAd(final Activity activity) {
        //判断业务
        boolean isNoShow = PreferenceUtils.getBoolean(activity, "key_is_no_show_adv", false);
        // When the user has opted out no request is made at all.
        if (!isNoShow) {
            final InitialInfo info = SdkInitManager.getInstance().getInitialInfo();
            if (info != null) {
                HttpParams params = new HttpParams();
                params.put("resource_id", info.getResource_id());
                // Sends type 1; the frequency decision is made on the device after the response
                // arrives, in showPopAdvByPopNum.
                params.put("type", "1");
                RequestManager.getInstance().post(this.getClass(), SdkConfig.getAdPopupUrl(), params, new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call httpRequest, Response httpResponse) {
                        if (!TextUtils.isEmpty(s)) {
                            CodeBean codeBean = JSON.parseObject(s, CodeBean.class);
                            if (codeBean.getCode() == 0) {
                                String data = codeBean.getData();
                                if (!TextUtils.isEmpty(data)) {
                                    AdvBean content = JSON.parseObject(data, AdvBean.class);
                                    //显示广告
                                    showPopAdvByPopNum(activity, info, content);
                                } else {
                                    LogUtil.info("广告数据为空！");
                                }
                            } else {
                                LogUtil.info("获取广告数据失败");
                            }
                        }
                    }

                    @Override
                    public void onError(Call httpRequest, Response httpResponse, Exception e) {
                        super.onError(httpRequest, httpResponse, e);
                        LogUtil.info("获取广告数据失败");
                    }
                });
            }
        } else {
            LogUtil.info("用户已勾选不在显示广告");
        }
    }


    /**
     * Reads the last-shown time, 0 when a login ad was never shown. Case 1 shows only while it is
     * still 0. Case 2 compares the gap with ONE_DAY_MILLIS: for a last time T, a call at T +
     * ONE_DAY_MILLIS - 1 is skipped and one at T + ONE_DAY_MILLIS shows; with T = 0 the first call
     * always shows. Case 3 always shows; 0 or any other value shows nothing.
     */
    private void showPopAdvByPopNum(Activity activity, InitialInfo info, AdvBean advBean) {
        if (activity != null && (info != null || advBean != null)) {
            long lastShowAdvTime = PreferenceUtils.getLong(activity, "key_last_show_adv_time", 0L);
            int pop_num = info.getAd_setting().getPop_num();//pop_num=0（不显示）, pop_num=1（仅一次）, pop_num=2（每天一次）,pop_num=3（不限制）
            switch (pop_num) {
                case 0:
                    break;
                case 1:
                    if (lastShowAdvTime == 0L) {
                        //仅一次
                        showAdvDialog(activity, advBean, false);
                    }
                    break;
                case 2:
                    //每天一次
                    if ((System.currentTimeMillis() - lastShowAdvTime) >= SdkConfig.ONE_DAY_MILLIS) {
                        showAdvDialog(activity, advBean, false);
                    }
                    break;
                case 3:
                    //不限制
                    showAdvDialog(activity, advBean, false);
                    break;
            }
        }
    }

    /**
     * Shows nothing for a null activity or ad, a finishing activity, or empty ad content, and in
     * those cases the last-shown time is not touched.
     */
    private void showAdvDialog(Activity activity, AdvBean advBean, boolean isRechargeAdv) {
        if (activity != null && advBean != null) {
            if (!activity.isFinishing()) {
                if (!TextUtils.isEmpty(advBean.getContent())) {
                    // Recharge ads skip the timestamp, so they never count toward the login ad's
                    // frequency.
                    if (!isRechargeAdv) {
                        PreferenceUtils.putLong(activity, "key_last_show_adv_time", System.currentTimeMillis());
                    }
                    PopAdvDialog dialog = PopAdvDialog.newInstance(advBean, isRechargeAdv);
                    dialog.show(activity.getFragmentManager(), "PopAdvDialog");
                }
            }
        }
    }

    /**
     * Holds no state, so there is nothing to release.
     */
    @Override
    public void onDestroy() {

    }


    /**
     * Appends the config app id and a fixed suffix to prefix and passes the result through
     * EncryptUtils.encrypt; returns null when SdkInitManager has no config.
     */
    private String buildAdvKey(Context context, String prefix) {
        LewanConfigBean configBean = SdkInitManager.getInstance().getConfig();
        if (configBean != null) {
            prefix += configBean.getAppid();
            prefix += "LewanShowAdv";
            return EncryptUtils.encrypt(prefix);
        }
        return null;
    }

}
