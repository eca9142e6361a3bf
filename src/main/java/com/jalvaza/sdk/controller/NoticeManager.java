/*
 * Fetches the signed-in user's messages and the post-login notice board through the shared
 * RequestManager, and decides whether to show the notice dialog. loadMessages posts to the message
 * URL and keeps only unread entries. It caches them and their count in preferences under keys
 * suffixed with the stored user uid, then refreshes the float ball's message point.
 * showLoginNotice reads the resource id from SdkInitManager's initial info, so SDK init must have
 * stored that info first. It then compares the notice id and a comma-separated list of short uids
 * kept in preferences to decide whether NoticeAfterLoginDialog appears.
 */
package com.jalvaza.sdk.controller;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jalvaza.sdk.bean.CodeBean;
import com.jalvaza.sdk.bean.message.LeWanMessage;
import com.jalvaza.sdk.bean.strategy.NoticeBean;
import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.callback.MessageListCallback;
import com.jalvaza.sdk.callback.NoticeCallback;
import com.jalvaza.sdk.presenter.ThirdPartyLoginPresenter;
import com.jalvaza.sdk.mvp.view.strategy.NoticeAfterLoginDialog;
import com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;
import com.jalvaza.sdk.util.DateUtils;
import com.jalvaza.sdk.util.PreferenceUtils;

import okhttp3.Call;
import okhttp3.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Callers reach this class only through getInstance as a ThirdPartyLoginPresenter; the private
 * constructor rules out any other instance.
 */
public class NoticeManager implements ThirdPartyLoginPresenter {
    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialization makes that creation happen once even across threads.
     */
    private static class SingletonHolder {
        private static ThirdPartyLoginPresenter instance = new NoticeManager();
    }

    private NoticeManager() {
    }

    public static ThirdPartyLoginPresenter getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * A null context makes this a no-op with no callback. The request carries no extra parameters,
     * but RequestManager still adds the common signed query string.
     */
    @Override
    public void loadMessages(final Context activity, final MessageListCallback callback) {
        if (activity != null) {
            RequestManager.getInstance().post(getClass(),
                    SdkConfig.getMessageUrl(), null, new StringCallback() {
                        @Override
                        public void onSuccess(String result, Call request, Response response) {
                            // An empty body is ignored here: neither callback method runs, unlike
                            // a transport failure, which reports -1.
                            if (!TextUtils.isEmpty(result)) {
                                CodeBean codeBean = JSON.parseObject(result, CodeBean.class);
                                if (codeBean.getCode() == 0) {
                                    List<LeWanMessage> messages = JSON.parseArray(
                                            codeBean.getData(), LeWanMessage.class);
                                    if (messages != null) {
                                        List<LeWanMessage> list = new ArrayList<>();
                                        for (int i = 0; i < messages.size(); i++) {
                                            LeWanMessage message = messages.get(i);
                                            // Only unread entries (is_read == 0) are kept; e.g.
                                            // three messages with is_read 0, 1, 0 give a list of
                                            // two and a cached size of 2.
                                            if (message.getIs_read() == 0) {
                                                list.add(message);
                                            }
                                        }

                                        // The cache keys are scoped by the stored uid, so each
                                        // account on the device keeps its own list; a uid of "u1"
                                        // gives the key key_cache_lewan_list_mesage=u1.
                                        String userUID = PreferenceUtils.getString(activity,
                                                "key_user_uid");

                                        String json = JSON.toJSONString(list);

                                        // The list and its size are written before the callback
                                        // and before updateMessagePoint, so anything those read
                                        // from preferences already reflects this response.
                                        PreferenceUtils.put(activity,
                                                "key_cache_lewan_list_mesage="
                                                        + userUID, json);
                                        PreferenceUtils.put(
                                                activity,
                                                "key_cache_lewan_size_mesage="
                                                        + userUID, list.size());

                                        if (callback != null) {
                                            callback.onSuccess(list);
                                        }
                                    }
                                    // Runs for every code-0 response, even when the data does not
                                    // parse to a list and the cache is left as it was.
                                    FloatBallController.getInstance().updateMessagePoint();
                                } else {
                                    if (callback != null) {
                                        callback.onError(codeBean.getCode(), codeBean.getMessage());
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Call request, Response response, Exception e) {
                            // Transport failures, including the invalid-URL case raised inside
                            // RequestManager.send, map to code -1 and a fixed message; the
                            // original exception is not forwarded.
                            super.onError(request, response, e);
                            if (callback != null) {
                                callback.onError(-1, "服务器开小差啦!!!!");
                            }
                        }
                    });
        }
    }

    /**
     * The callback hears only failures; showing or skipping the dialog reports nothing.
     * getInitialInfo() is dereferenced at once, so this must run only after SdkInitManager.init
     * has stored an InitialInfo.
     */
    @Override
    public void showLoginNotice(final Activity activity, final UserInfo userInfo, final boolean isFirstLogin, final NoticeCallback callback) {
        if (activity != null) {
            HttpParams params = new HttpParams();
            params.put("id", SdkInitManager.getInstance().getInitialInfo().getResource_id());
            RequestManager.getInstance().get(getClass(),
                    SdkConfig.getSdkBoardUrl(), params,
                    new StringCallback() {
                        @Override
                        public void onSuccess(String result, Call request,
                                      Response response) {
                            if (!TextUtils.isEmpty(result)) {
                                CodeBean codeBean = JSON.parseObject(result,
                                        CodeBean.class);
                                if (codeBean.getCode() == 0) {
                                    NoticeBean noticeBean = JSON.parseObject(
                                            codeBean.getData(), NoticeBean.class);
                                    if (noticeBean != null) {
                                        // When the stored id differs from the id the board
                                        // returns, the per-user checks are skipped and the else
                                        // branch below shows the dialog unconditionally.
                                        String notice_id = PreferenceUtils.getString(activity, "key_notice_noshow_id");
                                        // 两个ID 相等，判断是否在 不显示账号列表中
                                        if (notice_id.equals(noticeBean.getId())) {
                                            String shortUids = PreferenceUtils
                                                    .getString(
                                                            activity,
                                                            "key_check_notice_no_show");
                                            // With a matching id and no user, nothing is shown and
                                            // no callback runs.
                                            if (userInfo != null) {
                                                // Comma-separated short uids. The dialog is shown
                                                // once to a user not in the list, e.g. list "a,b"
                                                // and user "c" shows it, and user "a" does not.
                                                String[] accountList = shortUids.split(",");
                                                if (!Arrays.asList(accountList).contains(userInfo.getShort_uid())) {

                                                    // isFirstLogin 为真时直接显示，否则仅在上次登录不是今天时显示
                                                    if (isFirstLogin) {
                                                        NoticeAfterLoginDialog dialog = NoticeAfterLoginDialog.newInstance(noticeBean);
                                                        noticeBean.setNeedShowAuthentication(true);
                                                        dialog.show(activity.getFragmentManager(), "NoticeAfterLoginDialog");
                                                    } else {
                                                        // Both times are cut to yyyy-MM-dd, so only the
                                                        // calendar day counts: a last login at 23:59
                                                        // yesterday and a call at 00:01 today differ and
                                                        // show the dialog, while an earlier login on the
                                                        // same day does not.
                                                        boolean notToday = !DateUtils.formatDate(userInfo.getLastLoginTime(), "yyyy-MM-dd").equals(DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd"));
                                                        if (notToday) {
                                                            NoticeAfterLoginDialog dialog = NoticeAfterLoginDialog.newInstance(noticeBean);
                                                            noticeBean.setNeedShowAuthentication(true);
                                                            dialog.show(activity.getFragmentManager(), "NoticeAfterLoginDialog");
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            noticeBean.setNeedShowAuthentication(true);
                                            NoticeAfterLoginDialog noticeAfterLoginDialog = NoticeAfterLoginDialog.newInstance(noticeBean);
                                            noticeAfterLoginDialog.show(activity.getFragmentManager(), "NoticeAfterLoginDialog");
                                        }
                                    } else {
                                        if (callback != null) {
                                            // Reached with code 0 when the data is missing or does
                                            // not parse, so the caller gets code 0 together with
                                            // the error text.
                                            callback.onError(codeBean.getCode(), "通知数据异常");
                                        }
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onError(codeBean.getCode(), codeBean.getMessage());
                                    }
                                }

                            } else {
                                // An empty body is reported as -1, the same as a transport failure
                                // in onError.
                                if (callback != null) {
                                    callback.onError(-1, "服务器开小差啦!!!!");
                                }
                            }
                        }

                        @Override
                        public void onError(Call request, Response response,
                                      Exception e) {
                            super.onError(request, response, e);
                            if (callback != null) {
                                callback.onError(-1, "服务器开小差啦!!!!");
                            }
                        }

                    });
        }
    }
}
