/*
 * Wires up a password form that either resets or changes a password: it finds the widgets by
 * resource name, sets hints in change mode, attaches show-password toggles to both fields and
 * sends the form when submit is clicked. The action value picks the mode. TYPE_RESET_PASSWORD
 * sends both new-password fields with the mobile passed to bindView; any other action reads the
 * fields as old and new password of the locally stored user. Only a zero response code leads to a
 * success toast and view.onPasswordChanged; empty fields, empty bodies, non-zero codes and errors
 * end in a toast only.
 */
package com.jalvaza.sdk.mvp.presenter.account;

import android.app.Activity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalvaza.sdk.bean.CodeBean;
import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.controller.RequestManager;
import com.jalvaza.sdk.controller.UserInfoStore;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.login.FindAccountWayAndResetPwdDialog;
import com.jalvaza.sdk.mvp.view.login.LoginResultView;
import com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;
import com.jalvaza.sdk.util.PreferenceUtils;
import com.jalvaza.sdk.util.ResourceUtils;
import com.jalvaza.sdk.util.ToastUtils;

import okhttp3.Call;
import okhttp3.Response;

import java.util.List;

public class PasswordPresenter extends BasePresenter<LoginResultView> {

    public PasswordPresenter(Activity activity, LoginResultView view) {
        super(activity, view);
    }

    /**
     * Has to be called once the layout is inflated. action and mobile are kept by the submit
     * listener and used on every click.
     */
    public void bindView(View baseRootView, final int action, final String mobile) {
        // Each id is resolved by its resource name through ResourceUtils, so the layout must
        // define views with these names.
        EditText et_passwordNewEdit = (EditText) baseRootView.findViewById(ResourceUtils.getIdRes(activity, "et_passwordNewEdit"));
        EditText et_passwordNewEditAgain = (EditText) baseRootView.findViewById(ResourceUtils.getIdRes(activity, "et_passwordNewEditAgain"));

        final CheckBox cb_passwordNewEdit = (CheckBox) baseRootView.findViewById(ResourceUtils.getIdRes(activity, "cb_passwordNewEdit"));
        CheckBox cb_passwordNewEditAgain = (CheckBox) baseRootView.findViewById(ResourceUtils.getIdRes(activity, "cb_newEditAgain"));

        TextView tv_resetAccountHint = (TextView) baseRootView.findViewById(ResourceUtils.getIdRes(activity, "tv_resetAccountName"));
        final TextView tv_resetSubmit = (TextView) baseRootView.findViewById(ResourceUtils.getIdRes(activity, "tv_resetSubmit"));

        // Only TYPE_CHANGE_PASSWORD relabels the form; any other action keeps the layout's own
        // label and hints.
        if (FindAccountWayAndResetPwdDialog.TYPE_CHANGE_PASSWORD == action) {
            // The uid saved in preferences selects users from UserInfoStore, and the first match
            // supplies the name in the label. With no match the label stays unchanged.
            String userId = PreferenceUtils.getStringOrEmpty(activity, "key_user_uid");

            List<UserInfo> users = UserInfoStore.getInstance().findUsers(userId);
            if (users != null && users.size() > 0) {
                tv_resetAccountHint.setText(activity.getString(ResourceUtils.getResourceId(activity, "string", "lewan_recharge_account_name_tip"), users.get(0).getUsername()));
            }
            et_passwordNewEdit.setHint(activity.getString(ResourceUtils.getResourceId(activity, "string", "lewan_change_pwd_hint1")));
            et_passwordNewEditAgain.setHint(activity.getString(ResourceUtils.getResourceId(activity, "string", "lewan_change_pwd_hint2")));
        }
        // Each toggle controls only the field passed with it.
        bindPasswordToggle(cb_passwordNewEdit, et_passwordNewEdit);
        bindPasswordToggle(cb_passwordNewEditAgain, et_passwordNewEditAgain);
        bindSubmit(tv_resetSubmit, action, et_passwordNewEdit, et_passwordNewEditAgain, mobile);
    }

    /**
     * The field text is read at click time, not at bind time, so each click sends what is
     * currently typed.
     */
    private void bindSubmit(final TextView tv_resetSubmit, final int action, final EditText et_passwordNewEdit, final EditText et_passwordNewEditAgain, final String mobile) {
        tv_resetSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure, so only one toast appears
                // per click.
                if (FindAccountWayAndResetPwdDialog.TYPE_RESET_PASSWORD == action) {
                    String newPassword = et_passwordNewEdit.getText().toString();
                    String newPasswordAgain = et_passwordNewEditAgain.getText().toString();
                    if (TextUtils.isEmpty(newPassword)) {
                        ToastUtils.showMessageRes(activity, ResourceUtils.getResourceId(activity, "string", "lewan_change_pwd_hint2"));
                    } else if (TextUtils.isEmpty(newPasswordAgain)) {
                        ToastUtils.showMessageRes(activity, ResourceUtils.getResourceId(activity, "string", "lewan_change_pwd_hint3"));
                    } else if (TextUtils.isEmpty(mobile)) {
                        ToastUtils.showMessage(activity, "is empty mobile");
                    } else {
                        // Both password fields are sent as typed. Nothing here checks that they
                        // match.
                        HttpParams params = new HttpParams();
                        params.put("new_passwd", newPassword);
                        params.put("new_passwd_again", newPasswordAgain);
                        params.put("mobile", mobile);
                        RequestManager.getInstance().post(getClass(), SdkConfig.getPasswordResetUrl(), params, new StringCallback() {

                            @Override
                            public void onSuccess(String s, Call httpRequest, Response httpResponse) {
                                if (!TextUtils.isEmpty(s)) {
                                    CodeBean codeBean = JSON.parseObject(s, CodeBean.class);
                                    if (codeBean.getCode() == 0) {
                                        // The view receives the user parsed from the response
                                        // data, not one taken from the local store.
                                        UserInfo userInfo = JSON.parseObject(codeBean.getData(), UserInfo.class);
                                        ToastUtils.showMessageRes(activity, ResourceUtils.getResourceId(activity, "string", "lewan_edit_password_edit_success"));
                                        view.onPasswordChanged(userInfo, action);
                                    } else {
                                        ToastUtils.showMessage(activity, codeBean.getMessage());
                                    }
                                } else {
                                    ToastUtils.showMessage(activity, "服务器返回信息异常");
                                }
                            }

                            @Override
                            public void onError(Call httpRequest, Response httpResponse, Exception e) {
                                super.onError(httpRequest, httpResponse, e);
                                ToastUtils.showMessage(activity, e.getMessage());
                            }
                        });
                    }
                } else {
                    // In change mode the first field holds the old password and the second the new
                    // one, which matches the hints set in bindView.
                    String oldPassword = et_passwordNewEdit.getText().toString();
                    String newPassword = et_passwordNewEditAgain.getText().toString();
                    if (TextUtils.isEmpty(oldPassword)) {
                        ToastUtils.showMessageRes(activity, ResourceUtils.getResourceId(activity, "string", "lewan_edit_input_old_password_empty_tip"));
                    } else if (TextUtils.isEmpty(newPassword)) {
                        ToastUtils.showMessageRes(activity, ResourceUtils.getResourceId(activity, "string", "lewan_edit_input_new_password_empty_tip"));
                    } else {
                        // Same lookup as in bindView: the preferences uid, then the first stored
                        // match.
                        String userId = PreferenceUtils.getStringOrEmpty(activity, "key_user_uid");
                        List<UserInfo> users = UserInfoStore.getInstance().findUsers(userId);
                        // A null list and an empty list give the same toast, and no request is
                        // sent.
                        if (users == null) {
                            ToastUtils.showMessage(activity, "get user fail");
                        } else if (users.size() == 0) {
                            ToastUtils.showMessage(activity, "get user fail");
                        } else {
                            // Captured before the request so that onSuccess can hand this same
                            // object to the view.
                            final UserInfo currentUserInfo = users.get(0);
                            HttpParams params = new HttpParams();
                            params.put("old_password", oldPassword);
                            params.put("new_password", newPassword);
                            // The mobile comes from the stored user, not from the mobile argument
                            // given to bindView.
                            params.put("mobile", currentUserInfo.getMobile());
                            RequestManager.getInstance().post(getClass(), SdkConfig.getPasswordEditUrl(), params, new StringCallback() {

                                @Override
                                public void onSuccess(String s, Call httpRequest, Response httpResponse) {
                                    if (!TextUtils.isEmpty(s)) {
                                        CodeBean codeBean = JSON.parseObject(s, CodeBean.class);
                                        if (codeBean.getCode() == 0) {
                                            ToastUtils.showMessageRes(activity, ResourceUtils.getResourceId(activity, "string", "lewan_edit_password_edit_success"));
                                            // The view gets the locally stored user, since this
                                            // response's data is not parsed.
                                            view.onPasswordChanged(currentUserInfo, action);
                                        } else {
                                            ToastUtils.showMessage(activity, codeBean.getMessage());
                                        }
                                    } else {
                                        ToastUtils.showMessage(activity, "服务器返回信息异常");
                                    }
                                }

                                @Override
                                public void onError(Call httpRequest, Response httpResponse, Exception e) {
                                    super.onError(httpRequest, httpResponse, e);
                                    ToastUtils.showMessage(activity, e.getMessage());
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows the password in plain text while the box is checked.
     *
     * @param toggle the visibility toggle
     * @param passwordInput the password field
     */
    private void bindPasswordToggle(final CheckBox toggle, final EditText passwordInput) {
        // Replaces any listener already set on this checkbox.
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // While checked, the text shows in plain form; unchecked, it is masked again.
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    String s = passwordInput.getText().toString();
                    // After the input type changes, the cursor is put back after the last
                    // character. An empty field is skipped because there is nothing to move past.
                    if (!TextUtils.isEmpty(s)) {
                        passwordInput.setSelection(s.length());
                    }
                } else {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    String s = passwordInput.getText().toString();
                    if (!TextUtils.isEmpty(s)) {
                        passwordInput.setSelection(s.length());
                    }
                }
            }
        });
    }

}
