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
import com.jalvaza.sdk.callback.StringErrorCallback;
import com.jalvaza.sdk.controller.AccountManager;
import com.jalvaza.sdk.controller.SmsVerifier;
import com.jalvaza.sdk.mvp.view.login.ForgetAccountPwdDialog;
import com.jalvaza.sdk.mvp.view.dialog.DialogStack;
import com.jalvaza.sdk.util.ResourceUtils;
import com.jalvaza.sdk.util.ToastUtils;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

/**
 * 忘记乐币支付密码页面, for a user with a bound phone (LeCoinPayDialog sends the others to customer
 * service). An SMS code goes to the bound phone (member/getSmsCode through SmsVerifier.sendSmsCode)
 * and is checked (api/user/searchpasswordcode through SmsVerifier.checkSmsCode); the new pay
 * password is then set in SetPayPwdDialog (lbpay/passwordSet).
 */
public class ForgetPayPwdDialog extends ForgetAccountPwdDialog {

    public ForgetPayPwdDialog() {
        super();
    }

    private void initViews(View view) {
        TitleBarLayout titleBarLayout = getTitleBarLayout(view, getStringResWithId("lewan_forget_pay_pwd_title"), this);
        titleBarLayout.setLeftImage(0);

        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        // Without a logged-in user the mobile is null. The label then shows an empty number, and
        // sendCode and checkSmsCode receive null.
        final String mobile = userInfo != null ? userInfo.getMobile() : null;

        TextView phoneView = findView(view, "tv_forget_pay_pwd_phone");
        phoneView.setText(String.format(getStringResWithId("lewan_forget_pay_pwd_phone_tips"), maskMobile(mobile)));
        final EditText codeInput = findView(view, "et_forget_pay_pwd_code");
        // sendCodeButton and sendCode are inherited from ForgetAccountPwdDialog, which sends the
        // code and runs the countdown.
        sendCodeButton = findView(view, "tv_forget_pay_pwd_send_code");
        final TextView nextView = findView(view, "tv_forget_pay_pwd_next");

        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode(mobile);
            }
        });

        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is trimmed. An empty code is refused with a toast and no request is
                // sent.
                String code = codeInput.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showToast(mActivity, getStringResWithId("lewan_input_sms_code_empty_tip"));
                    return;
                }
                // Disabled while the check runs so a second tap cannot send a second check. Both
                // callbacks enable it again.
                nextView.setEnabled(false);
                SmsVerifier.getInstance().checkSmsCode(mobile, code, new StringErrorCallback() {
                    @Override
                    public void onSuccess(String result) {
                        nextView.setEnabled(true);
                        // The code is right: the new password is entered in the reset mode of
                        // SetPayPwdDialog, and this step is closed.
                        SetPayPwdDialog.newInstance(true).show(getFragmentManager(), "SetPayPwdDialog");
                        DialogStack.getInstance().dismissFragment(ForgetPayPwdDialog.this);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        nextView.setEnabled(true);
                        ToastUtils.showToast(mActivity, msg);
                    }
                });
            }
        });
    }

    /**
     * 11-digit numbers keep the first three and last four digits, e.g. 13812345678 gives
     * 138****5678; other values are shown as they are.
     */
    private static String maskMobile(String mobile) {
        if (mobile != null && mobile.length() == 11) {
            return mobile.substring(0, 3) + "****" + mobile.substring(7);
        }
        // Null becomes "" so that String.format does not print "null" into the label.
        return mobile == null ? "" : mobile;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View dialogView = inflater.inflate(ResourceUtils.getResourceId(mActivity,
                "layout", "lewan_sdk_dialog_forget_pay_pwd"), null);
        initViews(dialogView);
        return dialogView;
    }
}
