/*
 * Tests the account-recovery screens reached from the login screen's forgot-password link: finding
 * an account by bound phone, finding one by a recharge record, and resetting a password with an
 * SMS code. Each test sets up accounts on the test backend, opens LoginNewDialog through the
 * host's login and walks the screens by fragment tag. Input that is checked on the device gets its
 * toast at once, so it is asserted right after the tap. Anything the backend answers is polled for
 * with await, either on the latest toast or on a fragment tag.
 */
package com.jalvaza.sdk;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.jalvaza.sdk.controller.UserInfoStore;
import com.quicksdk.apiadapter.lewanyouxi.UserAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import static com.jalvaza.sdk.LoginTest.prepare;
import static com.jalvaza.sdk.LoginTest.screen;
import static com.jalvaza.sdk.LoginTest.showing;
import static com.jalvaza.sdk.LoginTest.tap;
import static com.jalvaza.sdk.LoginTest.text;
import static com.jalvaza.sdk.LoginTest.type;
import static com.jalvaza.sdk.LoginTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Finding the account by phone or by a recharge, resetting the password by an SMS code. */
public class LoginFindAccountTest extends SdkTestBase {

    @Test
    public void findAccountByPhoneFillsTheLoginForm() throws Exception {
        prepare(this, true);
        account("13800000001", ""); // a username that is the phone: not the phone's account
        account("finder01", "13800000001");
        // Gives finder01 a login at the backend; the success screen's last-login time is checked
        // below only for its yyyy-MM-dd HH:mm shape.
        backend.accounts.login("finder01", "secret1");
        DialogFragment login = openLogin();
        // Junk is typed first so the end of the test proves the form was overwritten: the account
        // is replaced and the password cleared.
        type(login, "et_account", "someone");
        type(login, "et_password", "whatever");
        DialogFragment byPhone = findWay(login, "tv_find_accountByPhone", "FindAccountByPhoneNumberDialog");

        // An empty phone is rejected on the device, so its toast is asserted without waiting.
        tap(byPhone, "tv_find_accountNumberSubmit");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(byPhone, "et_find_accountNumberEdit", "13900000009");
        tap(byPhone, "tv_find_accountNumberSubmit");
        await(() -> "该手机号未绑定账号".equals(ShadowToast.getTextOfLatestToast()));

        // This number is both the username of one account and the bound phone of finder01; the
        // result must be finder01, so the lookup goes by mobile, not by username.
        type(byPhone, "et_find_accountNumberEdit", "13800000001");
        tap(byPhone, "tv_find_accountNumberSubmit");
        DialogFragment found = awaitScreen("FindAccountSuccessDialog");
        assertEquals("finder01", text(found, "find_successAccountName"));
        assertTrue(text(found, "find_successLastLoginTime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        tap(found, "find_successBackToLogin");

        // Back to login closes both the by-phone screen and the forgot-password container, leaving
        // the login screen on top.
        assertFalse(showing(byPhone));
        assertTrue(gone("ForgetAccountPwdDialogContainer"));
        assertTrue(showing(login));
        assertEquals("finder01", text(login, "et_account"));
        assertEquals("", text(login, "et_password"));
    }

    @Test
    public void findAccountByARechargePickedByTypeAndDate() throws Exception {
        prepare(this, true);
        JSONObject payer = account("payer001", "");
        // One recharge record for payer001, dated now, with order number LW100123 and amount 30;
        // the submit must match it field by field.
        backend.accounts.recharged(payer, "39", "LW100123", new BigDecimal("30"), System.currentTimeMillis());
        DialogFragment byRecharge = findWay(openLogin(), "tv_find_accountByRechargeInfo",
                "FindAccountByRechargeRecordDialog");
        // Each required field is checked in turn: payment type first, then date.
        tap(byRecharge, "tv_find_accountRechargeSubmit");
        assertEquals("请选择充值方式", ShadowToast.getTextOfLatestToast());

        tap(byRecharge, "tv_find_accountRechargeType");
        DialogFragment types = screen(activity, "PayChannelSelectDialogContainer");
        ViewGroup rows = (ViewGroup) view(types, "ll_payChannelItemContainer");
        // Rows are matched by their displayed channel name, and only the matching row is clicked,
        // which must close the picker and fill the type field.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if ("支付宝".equals(text(rows.getChildAt(i), "tv_payChannelName"))) {
                rows.getChildAt(i).performClick();
            }
        }
        assertFalse(showing(types));
        assertEquals("支付宝", text(byRecharge, "tv_find_accountRechargeType"));
        tap(byRecharge, "tv_find_accountRechargeSubmit");
        assertEquals("请选择充值时间", ShadowToast.getTextOfLatestToast());

        tap(byRecharge, "tv_find_accountRechargeDateTime");
        DialogFragment picker = screen(activity, "DatePickerDialog");
        ((AlertDialog) picker.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(byRecharge, "tv_find_accountRechargeDateTime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        type(byRecharge, "et_find_accountRechargeOrderNumber", "LW100123");
        // The amount 31 differs from the stored 30, so the lookup fails even though the order
        // number matches.
        type(byRecharge, "et_find_accountRechargeAmount", "31");
        tap(byRecharge, "tv_find_accountRechargeSubmit");
        await(() -> "未找到该充值记录".equals(ShadowToast.getTextOfLatestToast()));

        type(byRecharge, "et_find_accountRechargeAmount", "30");
        tap(byRecharge, "tv_find_accountRechargeSubmit");
        assertEquals("payer001", text(awaitScreen("FindAccountSuccessDialog"), "find_successAccountName"));
    }

    @Test
    public void resetPasswordWithTheSmsCodeSentToTheBoundPhone() throws Exception {
        prepare(this, true);
        JSONObject user = account("resetme1", "13800000002");
        // loginAs leaves resetme1 stored with its password, which the login screen shows again
        // after the host logout.
        loginAs("resetme1", "secret1");
        UserAdapter.getInstance().logout(activity);
        DialogFragment login = openLogin();
        assertEquals("secret1", text(login, "et_password"));
        tap(login, "tv_forget_accountPwd");
        DialogFragment forget = screen(activity, "ForgetAccountPwdDialogContainer");

        type(forget, "et_forget_password_phone", "13900000009");
        tap(forget, "tv_forget_password_send_code");
        await(() -> "该手机号未绑定账号".equals(ShadowToast.getTextOfLatestToast()));
        type(forget, "et_forget_password_phone", "13800000002");
        tap(forget, "tv_forget_password_send_code");
        await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        String code = backend.accounts.smsCode("13800000002");
        // A wrong code that is certain to differ from the real one: if the backend sent 000000,
        // 111111 is typed, otherwise 000000.
        type(forget, "et_forget_password_code", code.equals("000000") ? "111111" : "000000");
        tap(forget, "tv_forget_password_next");
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(forget, "et_forget_password_code", code);
        tap(forget, "tv_forget_password_next");

        DialogFragment reset = awaitScreen("FindAccountWayAndResetPwdDialog");
        type(reset, "et_passwordNewEdit", "newpass9");
        // The two new passwords differ, so the reset is refused with a mismatch toast.
        type(reset, "et_passwordNewEditAgain", "newpass8");
        tap(reset, "tv_resetSubmit");
        await(() -> "两次输入的密码不一致".equals(ShadowToast.getTextOfLatestToast()));
        type(reset, "et_passwordNewEditAgain", "newpass9");
        tap(reset, "tv_resetSubmit");
        await(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));

        // The backend now holds the new password. The password stored on the device is cleared
        // rather than updated, so the login form comes back with an empty password.
        assertEquals("newpass9", backend.accounts.password(user));
        assertEquals("", UserInfoStore.getInstance().getAllUsers().get(0).getPassword());
        assertFalse(showing(reset));
        assertTrue(gone("ForgetAccountPwdDialogContainer"));
        assertTrue(showing(login));
        assertEquals("", text(login, "et_password"));
    }

    /** An account of the backend, its phone bound if mobile is not empty. */
    private JSONObject account(String name, String mobile) {
        // Every account gets password secret1. An empty mobile is how these tests mark an account
        // with no bound phone.
        JSONObject user = backend.accounts.register(name, "secret1");
        user.put("mobile", mobile);
        return user;
    }

    /**
     * Expects the agreement to be accepted already (prepare with true), so the host's login goes
     * straight to LoginNewDialog.
     */
    private DialogFragment openLogin() {
        UserAdapter.getInstance().login(activity);
        return screen(activity, "LoginNewDialog");
    }

    /** From the login screen: forgot password, forgot account, then the way to find it. */
    private DialogFragment findWay(DialogFragment login, String way, String tag) {
        tap(login, "tv_forget_accountPwd");
        tap(screen(activity, "ForgetAccountPwdDialogContainer"), "tv_forget_password_find_account");
        tap(screen(activity, "FindAccountWayAndResetPwdDialog"), way);
        return screen(activity, tag);
    }

    /**
     * Idles and runs pending transactions first so dismissals are committed; true once no fragment
     * holds tag.
     */
    private boolean gone(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        activity.getFragmentManager().executePendingTransactions();
        return activity.getFragmentManager().findFragmentByTag(tag) == null;
    }

    /**
     * Polls until the backend's reply has added the tag's fragment; screen then runs the
     * transactions and asserts it is a shown DialogFragment.
     */
    private DialogFragment awaitScreen(String tag) throws InterruptedException {
        await(() -> activity.getFragmentManager().findFragmentByTag(tag) != null);
        return screen(activity, tag);
    }
}
