package com.jalvaza.sdk.mvp.view.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvaza.sdk.callback.StringErrorCallback;
import com.jalvaza.sdk.callback.StringResultCallback;
import com.jalvaza.sdk.controller.SmsVerifier;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.WindowParams;
import com.jalvaza.sdk.util.ResourceUtils;
import com.jalvaza.sdk.util.ToastUtils;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

/**
 * 忘记密码页面, opened from the login dialog's "forget" link. The password is reset by SMS: a code
 * goes to the phone bound to the account (member/getSmsCode through SmsVerifier.sendSmsCode), is
 * checked (api/user/searchpasswordcode through SmsVerifier.checkSmsCode), and the new password is
 * then entered in FindAccountWayAndResetPwdDialog (TYPE_RESET_PASSWORD, api/user/passwordreset).
 * Its "forget account" link opens the ways to find the account (FindAccountWayAndResetPwdDialog
 * TYPE_FIND_ACCOUNT_WAY).
 */
public class ForgetAccountPwdDialog extends BaseDialogNewView<BasePresenter> {
    /**
     * SMS code purpose sent with getSmsCode: "1" asks for a password-retrieval code, the one
     * searchpasswordcode checks.
     */
    private static final String SMS_TYPE_FIND_PASSWORD = "1";

    /** The send-code button; set by initViews of this class and of ForgetPayPwdDialog. */
    protected TextView sendCodeButton;
    /**
     * Null until the first code is sent successfully; onDismiss checks for that.
     */
    private CountDownTimer countDownTimer;

    public static ForgetAccountPwdDialog createDialog() {
        return new ForgetAccountPwdDialog();
    }

    private void initViews(View view) {
        // Uses the overload that takes the title and this as listener; the one-argument override
        // below returns null.
        getTitleBarLayout(view, getStringResWithId("lewan_forget_password_title"), this);
        final EditText phoneInput = (EditText) findView(view, "et_forget_password_phone");
        final EditText codeInput = (EditText) findView(view, "et_forget_password_code");
        sendCodeButton = (TextView) findView(view, "tv_forget_password_send_code");
        final TextView nextView = (TextView) findView(view, "tv_forget_password_next");
        TextView forgetAccountView = (TextView) findView(view, "tv_forget_password_find_account");

        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so input of spaces alone counts as empty in sendCode.
                sendCode(phoneInput.getText().toString().trim());
            }
        });

        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Final because the success callback passes it on to the reset dialog.
                final String mobile = phoneInput.getText().toString().trim();
                String code = codeInput.getText().toString().trim();
                // Checked in this order, so when both fields are empty only the phone toast shows.
                if (TextUtils.isEmpty(mobile)) {
                    ToastUtils.showToast(mActivity, getStringResWithId("lewan_input_phone_empty_tip"));
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showToast(mActivity, getStringResWithId("lewan_input_sms_code_empty_tip"));
                    return;
                }
                // Disabled while the check runs, so another tap cannot send a second request. Both
                // callbacks enable it again.
                nextView.setEnabled(false);
                SmsVerifier.getInstance().checkSmsCode(mobile, code, new StringErrorCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // Enabled again before the next dialog opens, so coming back here allows
                        // another check.
                        nextView.setEnabled(true);
                        // The code is right: the new password is entered for this phone's account.
                        FindAccountWayAndResetPwdDialog.newInstance(FindAccountWayAndResetPwdDialog.TYPE_RESET_PASSWORD, mobile)
                                .show(mActivity.getFragmentManager(), "FindAccountWayAndResetPwdDialog");
                    }

                    @Override
                    public void onError(int code, String msg) {
                        nextView.setEnabled(true);
                        // msg is shown unchanged as the toast text.
                        ToastUtils.showToast(mActivity, msg);
                    }
                });
            }
        });

        forgetAccountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No phone is known on this path, so an empty string is passed.
                FindAccountWayAndResetPwdDialog.newInstance(FindAccountWayAndResetPwdDialog.TYPE_FIND_ACCOUNT_WAY, "")
                        .show(mActivity.getFragmentManager(), "FindAccountWayAndResetPwdDialog");
            }
        });
    }

    /**
     * Sends a password-retrieval code to mobile (an empty one only gets its toast); the send
     * button is disabled until the 60 s countdown ends, or again at once when sending fails.
     */
    protected void sendCode(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showToast(mActivity, getStringResWithId("lewan_input_phone_empty_tip"));
            return;
        }
        // Disabled before the request so repeated taps send one code. After a success it stays
        // disabled through the countdown.
        sendCodeButton.setEnabled(false);
        SmsVerifier.getInstance().sendSmsCode(mobile, SMS_TYPE_FIND_PASSWORD, new StringResultCallback() {
            @Override
            public void onSuccess(String result) {
                ToastUtils.showToast(mActivity, result);
                startCountdown();
            }

            @Override
            public void onResultError(int code, String msg) {
                // Enabled again at once so the user can retry; no countdown runs after a failure.
                sendCodeButton.setEnabled(true);
                ToastUtils.showToast(mActivity, msg);
            }
        });
    }

    /**
     * 60 s before another code can be requested; the button shows the seconds left.
     */
    private void startCountdown() {
        // 60,000 ms in 1,000 ms ticks. onFinish runs in place of a final tick at 0.
        countDownTimer = new CountDownTimer(60000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds, rounded down: 59,400 ms left shows 59.
                sendCodeButton.setText("剩余" + (millisUntilFinished / 1000L) + "秒");
            }

            @Override
            public void onFinish() {
                // The only place besides a send error where the button is enabled again; its label
                // goes back to the resource text.
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText(getStringResWithId("lewan_forget_password_get_sms_code"));
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Stops the countdown from touching the button once the dialog is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View dialogView = inflater.inflate(ResourceUtils.getResourceId(mActivity,
                "layout", "lewan_sdk_dialog_forget_account_pwd"), null);
        initViews(dialogView);
        return dialogView;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View view) {
        // Returns null; initViews uses the overload that takes the title.
        return null;
    }

    /**
     * Nothing to fetch; every request starts from a button tap.
     */
    @Override
    public void fetchData() {

    }

    @Override
    protected WindowParams initWindowParam() {
        // The same size as the other dialogs, and set not cancelable.
        return getExactSizeDialog("lewan_dp_310").setCancelable(false);
    }
}
