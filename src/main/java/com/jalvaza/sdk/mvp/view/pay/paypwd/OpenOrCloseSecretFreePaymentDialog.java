/*
 * A dialog that turns small password-free payment on or off once the user confirms with the pay
 * password. newInstance stores the enable flag and an optional password in the fragment arguments.
 * createView inflates the layout and calls initViews, which reads those arguments back, picks the
 * open or close title and tips text, prefills the password, and wires the submit button. On
 * success the stored user's flag is updated, the result dialog is shown and this dialog is
 * dismissed through DialogStack. On error the server's message is toasted.
 */
package com.jalvaza.sdk.mvp.view.pay.paypwd;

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
 * 开启/关闭小额免密支付页面. The user confirms with the pay password; the request goes to
 * lbpay/smallExemption through PaymentManager.setSecretFreePayment and the outcome is shown by
 * SetSecretFreePaymentRequsetDialog.
 */
public class OpenOrCloseSecretFreePaymentDialog extends BaseDialogNewView<BasePresenter> {
    /**
     * Set only in initViews from the arguments and then read by the submit callbacks, so the
     * request and the saved flag match the title shown; it stays false when there are no
     * arguments.
     */
    private boolean enable;

    /**
     * payPwd prefills the password field; it is the password the user has just paid with when the
     * exemption is offered after a payment, and null when the user opened this from the pay dialog.
     */
    public static OpenOrCloseSecretFreePaymentDialog newInstance(boolean enable, String payPwd) {
        OpenOrCloseSecretFreePaymentDialog dialog = new OpenOrCloseSecretFreePaymentDialog();
        // Arguments are used instead of fields so initViews can read both values back when the
        // fragment is re-created.
        Bundle bundle = new Bundle();
        bundle.putBoolean("enable", enable);
        bundle.putString("payPwd", payPwd);
        dialog.setArguments(bundle);
        return dialog;
    }

    private void initViews(View view) {
        // Stays null when there are no arguments, which leaves the password field empty.
        String payPwd = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            enable = bundle.getBoolean("enable");
            payPwd = bundle.getString("payPwd");
        }
        TitleBarLayout titleBarLayout = getTitleBarLayout(view,
                getStringResWithId(enable ? "lewan_secret_free_open_title" : "lewan_secret_free_close_title"), this);
        titleBarLayout.setLeftImage(0);

        TextView tipsView = findView(view, "tv_secret_free_tips");
        tipsView.setText(getStringResWithId(enable ? "lewan_secret_free_open_tips" : "lewan_secret_free_close_tips"));
        final EditText pwdInput = findView(view, "et_secret_free_pay_pwd");
        // isEmpty covers both null and "", so only a real password is prefilled.
        if (!TextUtils.isEmpty(payPwd)) {
            pwdInput.setText(payPwd);
        }
        final TextView submitView = findView(view, "tv_secret_free_submit");
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty password is refused by PaymentManager before any request.
                submitView.setEnabled(false);
                PaymentManager.getInstance().setSecretFreePayment(pwdInput.getText().toString(), enable,
                        new StringResultCallback() {
                            @Override
                            public void onSuccess(String result) {
                                submitView.setEnabled(true);
                                // Saving posts the user on EventBus, so LeCoinPayDialog redraws
                                // with or without the password row.
                                UserInfo userInfo = AccountManager.getInstance().getUserInfo();
                                // With no current user nothing is saved, but the result dialog is
                                // still shown.
                                if (userInfo != null) {
                                    // Stored as an int flag, for example enable true gives 1 and
                                    // false gives 0.
                                    userInfo.setIs_set_small_exemption(enable ? 1 : 0);
                                    AppUtils.saveUserInfo(userInfo);
                                }
                                // The result dialog is shown from this dialog's fragment manager
                                // before this dialog is dismissed through DialogStack.
                                SetSecretFreePaymentRequsetDialog.newInstance(enable)
                                        .show(getFragmentManager(), "SetSecretFreePaymentRequsetDialog");
                                DialogStack.getInstance().dismissFragment(OpenOrCloseSecretFreePaymentDialog.this);
                            }

                            @Override
                            public void onResultError(int code, String msg) {
                                submitView.setEnabled(true);
                                // The input is not cleared, so the user can correct it or retry.
                                ToastUtils.showToast(mActivity, msg);
                            }
                        });
            }
        });
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The layout id is looked up by name at runtime through ResourceUtils rather than from a
        // compiled R constant.
        View dialogView = inflater.inflate(ResourceUtils.getResourceId(mActivity,
                "layout", "lewan_sdk_dialog_open_or_close_secret_free_payment"), null);
        // initViews needs the inflated view to find its widgets, so it runs before the view is
        // returned.
        initViews(dialogView);
        return dialogView;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View view) {
        // The title bar is built instead by the three-argument getTitleBarLayout call in
        // initViews.
        return null;
    }

    @Override
    public void fetchData() {

    }

    @Override
    protected WindowParams initWindowParam() {
        // The dialog is sized from lewan_dp_310 and set not cancelable, so it closes only through
        // DialogStack after a successful request.
        return getExactSizeDialog("lewan_dp_310").setCancelable(false);
    }
}
