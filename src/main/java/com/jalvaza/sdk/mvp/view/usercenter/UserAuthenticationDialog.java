/*
 * Shows a real-name verification dialog that collects a name and an identity number, checks them
 * locally, and posts them with the user's token to the authentication endpoint. newInstance packs
 * the user, tip text, force flag and entry point into the fragment arguments. createView inflates
 * the layout and builds the title bar, after which initView reads those arguments and wires the
 * submit button. A success response marks the stored user as authenticated, records whether they
 * are underage, notifies any registered callback, and closes through dismissAllowingStateLoss,
 * which restarts the auth flow. onDismiss also passes the entry point to UnderAgeNoticeManager.
 */
package com.jalvaza.sdk.mvp.view.usercenter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalvaza.sdk.bean.CodeBean;
import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.controller.AccountManager;
import com.jalvaza.sdk.controller.RealNameAuthManager;
import com.jalvaza.sdk.controller.RequestManager;
import com.jalvaza.sdk.controller.SdkInitManager;
import com.jalvaza.sdk.controller.UnderAgeNoticeManager;
import com.jalvaza.sdk.controller.UserInfoStore;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.enums.EntryType;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.WindowParams;
import com.jalvaza.sdk.mvp.view.dialog.DialogStack;
import com.jalvaza.sdk.publics.bean.UserInfoBean;
import com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;
import com.jalvaza.sdk.util.AppUtils;
import com.jalvaza.sdk.util.ClipboardUtil;
import com.jalvaza.sdk.util.PreferenceUtils;
import com.jalvaza.sdk.util.ResourceUtils;
import com.jalvaza.sdk.util.ToastUtils;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

import okhttp3.Call;
import okhttp3.Response;

import java.util.List;

public class UserAuthenticationDialog extends BaseDialogNewView {
    /**
     * Account being verified, read from the arguments; when it is null, submit shows an
     * empty-account toast and sends nothing.
     */
    private UserInfo userInfo;
    private String tipsText;
    /**
     * Entry point that opened the dialog, handed to UnderAgeNoticeManager on dismiss.
     */
    private EntryType callingLocation;
    /**
     * When true, no close icon is set (given init info exists), and touching outside does not
     * cancel the dialog.
     */
    private boolean forceRealname;
    private EditText nameInput;
    private EditText identityInput;
    private TextView errorView;
    /**
     * Disabled while a request is in flight; showError or a success response enables it again.
     */
    private TextView submitView;

    /**
     * The argument keys here must match the ones initView reads back. The user travels as a
     * Parcelable and the entry point as a Serializable.
     */
    public static UserAuthenticationDialog newInstance(UserInfo info, String tipsStr, boolean isForceRealnameAuthentication,
                                                       EntryType callingLocation) {
        UserAuthenticationDialog fragment = new UserAuthenticationDialog();
        Bundle args = new Bundle();
        args.putParcelable("authenticationInfo", info);
        args.putString("tipsStr", tipsStr);
        args.putBoolean("isForceRealnameAuthentication", isForceRealnameAuthentication);
        args.putSerializable("CallingLocationEnum", callingLocation);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The close icon goes through DialogStack rather than dismissing directly. initView runs only
     * after the title bar is configured.
     */
    private void initTitleBar(View view) {
        TitleBarLayout titleBarLayout = getTitleBarLayout(view);
        titleBarLayout.setRightImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().dismissFragment(UserAuthenticationDialog.this);
            }
        });
        initView(view);
    }

    private void initView(View view) {
        // With no arguments, the fields keep their defaults: a null user and forceRealname false.
        Bundle bundle = getArguments();
        if (bundle != null) {
            userInfo = (UserInfo) bundle.getParcelable("authenticationInfo");
            tipsText = bundle.getString("tipsStr");
            callingLocation = (EntryType) bundle.getSerializable("CallingLocationEnum");
            forceRealname = bundle.getBoolean("isForceRealnameAuthentication");
        }
        nameInput = (EditText) findView(view, "et_authenticationName");
        identityInput = (EditText) findView(view, "et_authenticationId");
        errorView = (TextView) findView(view, "tv_submitAuthenticationError");
        submitView = (TextView) findView(view, "tv_submitAuthenticationInfo");
        // The tips label keeps the layout's own text unless a non-empty tip was passed.
        if (!TextUtils.isEmpty(tipsText)) {
            ((TextView) findView(view, "tv_tips")).setText(tipsText);
        }
        setSubmitListener();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // A cancel is followed by this dismiss, so the close reaches UnderAgeNoticeManager once,
        // with the entry point that opened the dialog.
        UnderAgeNoticeManager.getInstance().showUnderAgeNotice(getActivity(), callingLocation);
    }

    /**
     * Prefixes the message with an asterisk, so "timeout" shows as "*timeout". It also restores
     * the enabled button and its clickable background, undoing the state set before the request.
     */
    private void showError(String message) {
        errorView.setVisibility(View.VISIBLE);
        errorView.setText("*" + message);
        submitView.setEnabled(true);
        submitView.setBackgroundResource(ResourceUtils.getResourceId(mActivity, "drawable",
                "lewan_sdk_btn_blue_selector_new"));
    }

    private void setSubmitListener() {
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is checked first, so input is never validated for a missing user.
                if (userInfo == null) {
                    ToastUtils.showToast(mActivity,
                            getStringResWithId("lewan_user_authentication_empty_account"));
                    return;
                }
                String username = nameInput.getText().toString();
                // Accepts 2 to 20 characters inclusive: a 1-character or 21-character name is
                // rejected with the same toast as an invalid one.
                if (!ClipboardUtil.isValidName(username) || username.length() < 2
                        || 20 < username.length()) {
                    ToastUtils.showToast(mActivity,
                            getStringResWithId("lewan_user_authentication_input_errorWords"));
                    return;
                }
                final String identity = identityInput.getText().toString();
                // On a failed identity check this method returns without showing anything of its
                // own.
                if (!ClipboardUtil.isValidIdentity(getActivity(), identity)) {
                    return;
                }
                // Disabling and greying the button blocks repeat submissions until the response
                // arrives.
                submitView.setEnabled(false);
                submitView.setBackgroundResource(ResourceUtils.getResourceId(mActivity,
                        "drawable", "lewan_blue_button_shape_unclick"));
                HttpParams params = new HttpParams();
                params.put("name", username);
                params.put("identity_code", identity);
                // The token ties the submitted name and identity to this account.
                params.put("token", userInfo.getToken());
                RequestManager.getInstance().post(getTag(), SdkConfig.getAuthenticationUrl(),
                        params, new StringCallback() {
                            @Override
                            public void onSuccess(String t, Call httpRequest, Response httpResponse) {
                                // An empty body is treated as a server error and shown through
                                // showError.
                                if (!TextUtils.isEmpty(t)) {
                                    CodeBean codeBean = JSON.parseObject(t, CodeBean.class);
                                    // Code 0 means success. Any other code shows the server's
                                    // message and leaves the dialog open for another try.
                                    if (codeBean.getCode() == 0) {
                                        ToastUtils.showToast(mActivity,
                                                getStringResWithId("lewan_user_authentication_success_tips"));
                                        submitView.setEnabled(true);
                                        submitView.setBackgroundResource(ResourceUtils.getResourceId(mActivity,
                                                "drawable", "lewan_sdk_btn_blue_selector_new"));
                                        // The record updated is looked up by the uid saved in
                                        // preferences, not by the dialog's userInfo, and only the
                                        // first match is used. With no match, nothing is updated
                                        // but the dialog still closes.
                                        List<UserInfo> list = UserInfoStore.getInstance()
                                                .findUsers(PreferenceUtils.getString(mActivity, "key_user_uid"));
                                        if (list != null && list.size() > 0) {
                                            UserInfo userInfo = list.get(0);
                                            userInfo.setHas_authentication(1);
                                            // is_underage is derived from the submitted identity:
                                            // 0 if AppUtils.isAdult accepts it, otherwise 1.
                                            userInfo.setIs_underage(AppUtils.isAdult(identity) ? 0 : 1);
                                            UserInfoBean infoBean = AppUtils.toUserInfoBean(userInfo);
                                            // The callback is optional; with none registered, the
                                            // local records are still updated.
                                            if (RealNameAuthManager.getInstance().getCallback() != null) {
                                                RealNameAuthManager.getInstance().getCallback()
                                                        .onRealNameAuthenticationSucess(infoBean);
                                            }
                                            // Persist, set as current, cancel the hour check, then
                                            // save the user info. cancelHourCheck runs after the
                                            // current user already carries has_authentication = 1.
                                            UserInfoStore.getInstance().saveUser(userInfo);
                                            AccountManager.getInstance().setCurrentUser(userInfo);
                                            RealNameAuthManager.getInstance().cancelHourCheck();
                                            AppUtils.saveUserInfo(userInfo);
                                        }
                                        // This calls the override below, so closing after success
                                        // also restarts the auth flow.
                                        UserAuthenticationDialog.this.dismissAllowingStateLoss();
                                    } else {
                                        showError(codeBean.getMessage());
                                    }
                                } else {
                                    showError("服务器返回信息异常");
                                }
                            }

                            @Override
                            public void onError(Call httpRequest, Response httpResponse, Exception e) {
                                super.onError(httpRequest, httpResponse, e);
                                // The exception's message is shown, and the button is re-enabled
                                // for a retry.
                                showError(e.getMessage());
                            }
                        });
            }
        });
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        RealNameAuthManager.getInstance().startAuth(getActivity());
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, and the layout is looked up by name through ResourceUtils.
        View view = inflater.inflate(ResourceUtils.getResourceId(mActivity, "layout",
                "lewan_sdk_user_authentication"), null);
        initTitleBar(view);
        return view;
    }

    @Override
    protected BasePresenter createPresenter() {
        // A bare BasePresenter, since the dialog does its own requests in the click handler.
        return new BasePresenter<>();
    }

    @Override
    protected WindowParams initWindowParam() {
        // Fixed 310 by 269 dimension resources. The dialog is not cancelable, and touching outside
        // cancels it only when forceRealname is false.
        return getExactSizeDialog("lewan_dp_310",
                "lewan_dp_269").setCancelable(false).setCanceledOnTouchOutside(!forceRealname);
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View view) {
        TitleBarLayout titleBarLayout = (TitleBarLayout) view.findViewById(
                ResourceUtils.getResourceId(mActivity, "id", "tbl_account_layout"));

        titleBarLayout.setTitleLayoutBackground(getColorResWithId("lewan_white"));
        // The left side shows no back view and no image (resource 0).
        titleBarLayout.setIsLeftBackView(false);
        titleBarLayout.setLeftImage(0);
        // The right icon is set only when SDK init info exists: the close drawable when not
        // forced, none when forced. Without init info, the right image is left unchanged.
        if (SdkInitManager.getInstance().getInitialInfo() != null) {
            if (!forceRealname) {
                titleBarLayout.setRightImage(ResourceUtils.getResourceId(mActivity, "drawable",
                        "lewan_sdk_bar_close"));
            } else {
                titleBarLayout.setRightImage(0);
            }
        }
        titleBarLayout.setRightImageIconSize(getDimenResWithId("lewan_dp_15"));
        titleBarLayout.setTitle(getStringResWithId("lewan_user_authentication_title"));
        titleBarLayout.setTitleSize(18);
        titleBarLayout.setTitleColor(getColorResWithId("lewan_color_249dec"));
        titleBarLayout.setRightTextColor(getColorResWithId("lewan_color_858585"));
        titleBarLayout.setRightTextSize(getDimenResWithId("lewan_dp_12"));
        // Draws a 2dp bottom line in the same blue as the title.
        titleBarLayout.setBottomLineStyle(true, getDimenResWithId("lewan_dp_2"), getColorResWithId("lewan_color_249dec"));
        return titleBarLayout;
    }

    /**
     * Nothing to load: all data arrives through the arguments.
     */
    @Override
    public void fetchData() {

    }

}
