/*
 * Sends the login and random-username requests and reports the parsed user back to a LoadingView,
 * and offers keyboard helpers for the login screen. Both requests read the body as a CodeBean
 * whose data field is parsed again as a UserInfo. login reports RESULT_SUCCESS or RESULT_FAILURE.
 * fetchRandomUsername reports 2 for a user and -1 for every failure instead, which differ from the
 * login codes. needsAuthentication combines the SDK's cached init info with a user's flag.
 */
package com.jalvaza.sdk.mvp.presenter.account;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.jalvaza.sdk.bean.CodeBean;
import com.jalvaza.sdk.bean.InitialInfo;
import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.controller.RequestManager;
import com.jalvaza.sdk.controller.SdkInitManager;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.LoadingView;
import com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;

import okhttp3.Call;
import okhttp3.Response;

public class LoginPresenter extends BasePresenter<LoadingView> {

    public LoginPresenter(Activity activity, LoadingView view) {
        super(activity, view);
    }


    public void login(String username, String password) {
        HttpParams params = new HttpParams();
        params.put("username", username);
        params.put("password", password);
        // Credentials go as form params named username and password in a POST tagged
        // LoginPresenter.class.
        RequestManager.getInstance().post(LoginPresenter.class, SdkConfig.getLoginUrl(), params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call httpRequest, Response httpResponse) {
                if (!TextUtils.isEmpty(s)) {
                    CodeBean codeBean = JSON.parseObject(s, CodeBean.class);
                    if (codeBean.getCode() == 0) {
                        UserInfo userInfo = JSON.parseObject(codeBean.getData(), UserInfo.class);
                        // A zero code whose data parses to no user reports nothing at all to the
                        // view.
                        if (userInfo != null) {
                            view.onSimpleResult(RESULT_SUCCESS, userInfo);
                        }
                    } else {
                        view.onSimpleResult(RESULT_FAILURE, codeBean.getMessage());
                    }
                } else {
                    view.onSimpleResult(RESULT_FAILURE, "服务器返回信息异常");
                }
            }

            @Override
            public void onError(Call httpRequest, Response httpResponse, Exception e) {
                super.onError(httpRequest, httpResponse, e);
                view.onSimpleResult(RESULT_FAILURE, e.getMessage());
            }
        });

    }

    public void fetchRandomUsername() {
        HttpParams params = new HttpParams();
        // A GET with an empty param set; the server chooses the name.
        RequestManager.getInstance().get(LoginPresenter.class, SdkConfig.getRandomUsernameUrl(), params, new StringCallback() {

            @Override
            public void onSuccess(String s, Call httpRequest, Response httpResponse) {
                if (!TextUtils.isEmpty(s)) {
                    CodeBean codeBean = JSON.parseObject(s, CodeBean.class);
                    if (codeBean.getCode() == 0) {
                        UserInfo userInfo = JSON.parseObject(codeBean.getData(), UserInfo.class);
                        if (userInfo != null) {
                            // 2 and -1 are the only codes this request reports, so they never
                            // equal RESULT_SUCCESS (0) or RESULT_FAILURE (1).
                            view.onSimpleResult(2, userInfo);
                        }
                    } else {
                        view.onSimpleResult(-1, codeBean.getMessage());
                    }
                } else {
                    view.onSimpleResult(-1, "服务器返回信息异常");
                }
            }

            @Override
            public void onError(Call httpRequest, Response httpResponse, Exception e) {
                super.onError(httpRequest, httpResponse, e);
                view.onSimpleResult(-1, e.getMessage());
            }
        });
    }


    /**
     * True only when init info exists, its is_popup equals 1 and the user's has_authentication
     * equals 0; with no init info it returns false. userInfo must not be null.
     */
    public boolean needsAuthentication(UserInfo userInfo) {
        InitialInfo initialInfo = SdkInitManager.getInstance().getInitialInfo();
        return initialInfo != null && 1 == initialInfo.getIs_popup() && userInfo.getHas_authentication() == 0;

    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard(View view) {
        // 隐藏键盘
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // The keyboard is hidden only when the input method is active, the activity has a focused
        // view and the passed view is attached to a window, so its token is non-null.
        if (inputMethodManager.isActive()) {

            if (activity.getCurrentFocus() != null && view.getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }

        }
    }

    public void showKeyboard(EditText input) {
        // Focus is requested first so that showSoftInput targets this field.
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
    }

}
