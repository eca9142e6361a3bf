/*
 * Decides whether to prompt the current user to bind a phone, and otherwise passes the user
 * straight through to the caller's listener. The prompt's last display time is stored per uid
 * under a key built from the uid and the app id; a stored 0 means never shown. A shown dialog
 * relays its own bound result to the caller, while both skip paths call onPhoneBound at once with
 * the current user, which may be null.
 */
package com.jalvaza.sdk.controller;

import android.app.Activity;
import android.content.Context;

import com.jalvaza.sdk.bean.InitialInfo;
import com.jalvaza.sdk.bean.LewanConfigBean;
import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.presenter.BindPhonePresenter;
import com.jalvaza.sdk.mvp.view.usercenter.BindPhoneDialog;
import com.jalvaza.sdk.util.EncryptUtils;
import com.jalvaza.sdk.util.PreferenceUtils;

public class BindPhoneManager implements BindPhonePresenter {

    private BindPhoneManager() {
    }

    private static class SingletonHolder {
        private static BindPhonePresenter instance = new BindPhoneManager();
    }

    public static BindPhonePresenter getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public void showBindPhone(final Activity activity, final BindPhoneDialog.OnPhoneBoundListener callback) {
        final UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        InitialInfo info = SdkInitManager.getInstance().getInitialInfo();
        // Prompts only with init info loaded, a logged-in user and no bound phone. Example: with
        // the server flag false, a uid sees the dialog once and never again.
        if (info != null && userInfo != null && !userInfo.isBindPhone()) {
            //走游戏后台的提醒逻辑
            boolean canOpenBindPhoneDialog = info.isReportShowBindPhonePage();
            //上次显示时间
            long lastShownTime = getLastShownTime(activity, userInfo.getUid());

            //从未显示过，或后台允许且距上次显示已满一天时显示
            if (lastShownTime == 0
                    || (canOpenBindPhoneDialog && lastShownTime != 0 && isRemindDue(activity, userInfo.getUid()))) {
                //记录当前提示绑定手机窗口显示的时间
                PreferenceUtils.putLong(activity, buildBindPhoneKey(activity, userInfo.getUid()), System.currentTimeMillis());
                BindPhoneDialog.newInstance(userInfo, BindPhoneDialog.TYPE_BIND_FROM_RECHARGE, new BindPhoneDialog.OnPhoneBoundListener() {

                    @Override
                    public void onPhoneBound(UserInfo user) {
                        if (callback != null)
                            callback.onPhoneBound(user);
                    }
                }).show(activity.getFragmentManager(), "BindPhoneDialog");
            } else {
                if (callback != null)
                    callback.onPhoneBound(userInfo);
            }
        } else {
            if (callback != null)
                callback.onPhoneBound(userInfo);
        }
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Returns 0 when nothing has been stored under this uid's key.
     */
    private long getLastShownTime(Context context, String uid) {
        return PreferenceUtils.getLong(context, buildBindPhoneKey(context, uid), 0L);
    }

    /**
     * True once at least ONE_DAY_MILLIS has passed since the stored time.
     */
    private boolean isRemindDue(Context context, String uid) {
        long lastTime = getLastShownTime(context, uid);
        long daySpan = System.currentTimeMillis() - lastTime;
        return daySpan >= SdkConfig.ONE_DAY_MILLIS;
    }

    //构建绑定手机提示时间的存储key
    private String buildBindPhoneKey(Context context, String hash) {
        // Appends the app id and a fixed suffix to the uid and encrypts the result; returns null
        // when SdkInitManager has no config.
        LewanConfigBean configBean = SdkInitManager.getInstance().getConfig();
        if (configBean != null) {
            hash += configBean.getAppid();
            hash += "bindPhone";
            return EncryptUtils.encrypt(hash);
        } else {
            return null;
        }
    }
}
