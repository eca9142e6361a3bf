package com.jalvaza.sdk.mvp.view.pay.paypwd;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.callback.StringResultCallback;
import com.jalvaza.sdk.controller.AccountManager;
import com.jalvaza.sdk.controller.PaymentManager;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.WindowParams;
import com.jalvaza.sdk.mvp.view.dialog.DialogStack;
import com.jalvaza.sdk.util.AppUtils;
import com.jalvaza.sdk.util.ResourceUtils;
import com.jalvaza.sdk.util.ToastUtils;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

/**
 * 设置乐币支付密码页面. The pay center and the recharge result open it (isReset false) for a user
 * without a pay password; ForgetPayPwdDialog opens it (isReset true) once the SMS code is verified.
 * The two entries go to lbpay/passwordSet through PaymentManager.setPayPassword.
 */
public class SetPayPwdDialog extends BaseDialogNewView<BasePresenter> {
    /**
     * Only the title and the success toast depend on this flag. The request is the same in both
     * modes.
     */
    private boolean isReset;

    /**
     * The flag travels in the arguments, so it is read back in initViews after re-creation.
     */
    public static SetPayPwdDialog newInstance(boolean isReset) {
        SetPayPwdDialog dialog = new SetPayPwdDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isReset", isReset);
        dialog.setArguments(bundle);
        return dialog;
    }

    private void initViews(View view) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing arguments leave isReset false, i.e. first-time set mode.
            isReset = bundle.getBoolean("isReset");
        }
        TitleBarLayout titleBarLayout = getTitleBarLayout(view,
                getStringResWithId(isReset ? "lewan_reset_pay_pwd_title" : "lewan_set_pay_pwd_title"), this);
        titleBarLayout.setLeftImage(0);

        final EditText pwdInput = findView(view, "et_pay_pwd");
        final EditText pwdAgainInput = findView(view, "et_pay_pwd_again");
        final TextView submitView = findView(view, "tv_pay_pwd_submit");
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PaymentManager rejects an empty or unequal pair before any request is sent and
                // reports it through onResultError like a server refusal.
                submitView.setEnabled(false);
                // Both entries are sent exactly as typed, untrimmed, so a trailing space makes
                // them differ.
                PaymentManager.getInstance().setPayPassword(pwdInput.getText().toString(),
                        pwdAgainInput.getText().toString(), new StringResultCallback() {
                            @Override
                            public void onSuccess(String result) {
                                submitView.setEnabled(true);
                                // The current user now has a pay password; saving it also posts
                                // the user on EventBus so open pay screens refresh.
                                UserInfo userInfo = AccountManager.getInstance().getUserInfo();
                                if (userInfo != null) {
                                    // This is set to 1 in both modes. After a reset the user
                                    // already had a pay password, so the value does not change.
                                    userInfo.setIs_set_pay_password(1);
                                    AppUtils.saveUserInfo(userInfo);
                                }
                                ToastUtils.showToast(mActivity, getStringResWithId(
                                        isReset ? "lewan_reset_pay_pwd_success" : "lewan_set_pay_pwd_success"));
                                // The dialog is dismissed only on success. On error it stays open
                                // with both entries kept.
                                DialogStack.getInstance().dismissFragment(SetPayPwdDialog.this);
                            }

                            @Override
                            public void onResultError(int code, String msg) {
                                submitView.setEnabled(true);
                                ToastUtils.showToast(mActivity, msg);
                            }
                        });
            }
        });
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View dialogView = inflater.inflate(ResourceUtils.getResourceId(mActivity,
                "layout", "lewan_sdk_dialog_set_pay_pwd"), null);
        initViews(dialogView);
        return dialogView;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View view) {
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
