package com.jalvaza.sdk.mvp.view.login;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.callback.UserAccountCallback;
import com.jalvaza.sdk.callback.UserInfoCallback;
import com.jalvaza.sdk.controller.AccountManager;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.mvp.presenter.account.LoginPresenter;
import com.jalvaza.sdk.mvp.view.WindowParams;
import com.jalvaza.sdk.mvp.view.dialog.DialogStack;
import com.jalvaza.sdk.util.ResourceUtils;
import com.jalvaza.sdk.util.ToastUtils;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

/**
 * 快速注册页面. LoginNewDialog opens it with a username drawn from member/randomUsername; the user
 * sets a password and registers (member/register through AccountManager.register). The account
 * card is then saved to the gallery (AccountManager.saveAccountCard) and RegisterResultViewDialog
 * logs the new account in.
 */
public class RegisterDialog extends BaseDialogNewView<LoginPresenter> {
    private EditText accountInput;
    private EditText passwordInput;
    private TextView registerButton;
    private View accountCard;

    /**
     * The username travels in the arguments, so it is read back in initViews after re-creation.
     */
    public static RegisterDialog createWithUsername(String username) {
        // The name may be null or empty; initViews then draws a random one instead.
        RegisterDialog dialog = new RegisterDialog();
        Bundle bundle = new Bundle();
        bundle.putString("username", username);
        dialog.setArguments(bundle);
        return dialog;
    }

    private void initViews(View view) {
        getTitleBarLayout(view, getStringResWithId("lewan_register_title"), this);
        accountCard = findView(view, "ll_register_account_card");
        accountInput = (EditText) findView(view, "et_register_account");
        passwordInput = (EditText) findView(view, "et_register_password");
        registerButton = (TextView) findView(view, "tv_register_submit");

        Bundle bundle = getArguments();
        // Missing arguments are treated like an empty name, so a random one is drawn.
        String username = bundle != null ? bundle.getString("username") : null;
        if (!TextUtils.isEmpty(username)) {
            accountInput.setText(username);
        } else {
            // No name was handed over: one is drawn here, and onSimpleResult(2) fills it in.
            mPresenter.fetchRandomUsername();
        }

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the account is trimmed. Spaces in the password are kept and count toward
                // the 6 to 20 limit, so " abcde" (6 characters) passes.
                String account = accountInput.getText().toString().trim();
                String password = passwordInput.getText().toString();
                // Same rules as the login form, so the new account can log in with them.
                if (TextUtils.isEmpty(account)) {
                    ToastUtils.showToast(mActivity, getStringResWithId("lewan_input_account_empty_tip"));
                } else if (TextUtils.isEmpty(password)) {
                    ToastUtils.showToast(mActivity, getStringResWithId("lewan_input_password_empty_tip"));
                } else if (password.length() < 6 || password.length() > 20) {
                    ToastUtils.showToast(mActivity, getStringResWithId("lewan_input_password_length_tip"));
                } else {
                    register(account, password);
                }
            }
        });
    }

    private void register(final String account, final String password) {
        // The button stays disabled until one of the callbacks answers, so a second tap cannot
        // send a second registration.
        registerButton.setEnabled(false);
        showLoading();
        AccountManager.getInstance().register(account, password, new UserInfoCallback() {
            @Override
            public void onSuccess(UserInfo user) {
                hideLoading();
                registerButton.setEnabled(true);
                if (user == null) {
                    ToastUtils.showToast(mActivity, "用户数据异常！");
                    return;
                }
                // RegisterResultViewDialog logs in with the user's password, which saveAccountCard
                // sets only when a screenshot was attempted.
                user.setPassword(password);
                // Both outcomes lead to the result dialog, so the user goes on whether or not the
                // card image was stored. When it was not, the account and password are formatted
                // into the message instead.
                AccountManager.getInstance().saveAccountCard(mActivity, accountCard, user, password, new UserAccountCallback() {
                    @Override
                    public void onAccountCardSaved(UserInfo userInfo) {
                        showRegisterResult(userInfo, getStringResWithId("lewan_register_account_saved"));
                    }

                    @Override
                    public void onAccountCardNotSaved(UserInfo userInfo) {
                        showRegisterResult(userInfo, String.format(getStringResWithId("lewan_register_account_not_saved"),
                                account, password));
                    }
                });
            }

            @Override
            public void onError(int code, String error) {
                hideLoading();
                registerButton.setEnabled(true);
                // The server's error text is shown as it comes. The dialog stays open with both
                // inputs kept, so the user can retry.
                ToastUtils.showToast(mActivity, error);
            }
        });
    }

    /**
     * The result dialog carries the new user and logs it in from its button; this dialog is done.
     */
    private void showRegisterResult(UserInfo userInfo, String content) {
        // The result dialog is shown before this one is dismissed, so no step of the flow is left
        // without a dialog.
        RegisterResultViewDialog.newInstance(content, getStringResWithId("lewan_register_enter_game"), userInfo)
                .show(mActivity.getFragmentManager(), "RegisterResultViewDialog");
        DialogStack.getInstance().dismissFragment(RegisterDialog.this);
    }

    @Override
    public void onSimpleResult(int type, Object data) {
        // Answers of LoginPresenter.fetchRandomUsername: 2 with the drawn user, -1 with an error
        // text.
        if (type == 2 && data instanceof UserInfo) {
            // Only a type 2 answer carrying a UserInfo fills the field. Any String answer is shown
            // as a toast whatever its type, and other answers are ignored.
            accountInput.setText(((UserInfo) data).getUsername());
        } else if (data instanceof String) {
            ToastUtils.showToast(mActivity, (String) data);
        }
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View dialogView = inflater.inflate(ResourceUtils.getResourceId(mActivity,
                "layout", "lewan_sdk_dialog_register"), null);
        initViews(dialogView);
        return dialogView;
    }

    @Override
    protected LoginPresenter createPresenter() {
        // LoginPresenter is needed because fetchRandomUsername answers through onSimpleResult of
        // this view.
        return new LoginPresenter(mActivity, this);
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View view) {
        // The title bar is built in initViews by the three-argument overload, so this hook is
        // unused here.
        return null;
    }

    @Override
    public void fetchData() {

    }

    @Override
    protected WindowParams initWindowParam() {
        return getExactSizeDialog("lewan_dp_310").setCancelable(false);
    }
}
