/*
 * Drives Le-coin payments from the host's PayAdapter.pay through the pay center, the pay-password
 * dialogs and LeCoinPayDialog. Each test checks both the screens and the backend account: its
 * amount, is_set_pay_password and is_set_small_exemption fields. A test first calls
 * initThroughHost, makes a user (usually through coinUser), installs the PayNotifier recorder, and
 * then opens pay centers through payCenter, which chooses the Le-coin row. In these tests a user
 * without a pay password is sent to SetPayPwdDialog first, which setPayPassword handles before
 * restarting the pay. Order amounts are in yuan and cost ten coins a yuan.
 */
package com.jalvaza.sdk;

import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.jalvaza.sdk.controller.AccountManager;
import com.jalvaza.sdk.mvp.view.BaseWarnDialog;
import com.jalvaza.sdk.mvp.view.activity.paycenter.PayCenterActivity;
import com.jalvaza.sdk.mvp.view.pay.operate.LeCoinPayDialog;
import com.jalvaza.sdk.mvp.view.pay.operate.PayResultViewDialog;
import com.jalvaza.sdk.mvp.view.pay.paypwd.ForgetPayPwdDialog;
import com.jalvaza.sdk.mvp.view.pay.paypwd.OpenOrCloseSecretFreePaymentDialog;
import com.jalvaza.sdk.mvp.view.pay.paypwd.SetPayPwdDialog;
import com.jalvaza.sdk.mvp.view.pay.paypwd.SetSecretFreePaymentRequsetDialog;
import com.jalvaza.sdk.mvp.view.usercenter.BindPhoneDialog;
import com.quicksdk.apiadapter.lewanyouxi.PayAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Le-coin pay: balance check, pay password, LeCoinPayDialog, the small-amount exemption and
 * the forgotten pay password. Test users get their coins straight on the backend account, as
 * the Le-coin recharge would give them.
 */
public class PayLeCoinTest extends PayBaseTest {

    @Test
    public void firstLeCoinPaySetsAPasswordDebitsTheBalanceAndOffersTheExemption() throws Exception {
        initThroughHost();
        JSONObject account = coinUser("coiner", 100);
        List<String> host = payNotifier();
        // This first order is opened by hand, with its Le-coin row chosen below, rather than
        // through payCenter.
        PayAdapter.getInstance().pay(activity, "", "", PayTest.order("cp-11", 6), null);
        PayCenterActivity center = shown(PayCenterActivity.class);
        choose(center, "乐币");
        view(center, "tv_startPay").performClick();

        SetPayPwdDialog setPwd = shown(SetPayPwdDialog.class); // no pay password yet
        type(setPwd, "et_pay_pwd", "246810");
        type(setPwd, "et_pay_pwd_again", "246810");
        view(setPwd, "tv_pay_pwd_submit").performClick();
        await(() -> find(SetPayPwdDialog.class) == null);
        // Submitting sets the backend flag once the dialog has gone.
        assertEquals(1, account.getIntValue("is_set_pay_password"));

        view(center, "tv_startPay").performClick();
        LeCoinPayDialog pay = awaitShown(LeCoinPayDialog.class);
        assertEquals("乐币余额：100", text(pay, "tv_account_le_coin_banlance"));
        assertEquals("订单金额：6.0元", text(pay, "tv_account_order_amount"));
        // Six yuan at ten coins a yuan needs 60 coins, against a balance of 100.
        assertEquals("需支付60乐币（1元=10乐币）", text(pay, "tv_order_le_coin_value"));
        type(pay, "edt_account_psw_lewan_pay", "246810");
        view(pay, "tv_go_recharge_lewan_pay").performClick();

        await(() -> !host.isEmpty());
        assertEquals("[success  cp-11 extras]", host.toString());
        // The backend balance goes from 100 to 100 − 60 = 40.
        assertEquals(40, account.getDoubleValue("amount"), 0);
        await(() -> AccountManager.getInstance().getUserInfo().getAmount() == 40f); // member/userinfo
        assertTrue(AccountManager.getInstance().getUserInfo().getLastLoginTime() > 0); // kept by the refresh
        assertEquals("使用乐币支付成功!", text(awaitShown(PayResultViewDialog.class),
                "tv_result_msg_recharge_result_dialog"));
        // After a successful pay the pay dialog is gone and the result dialog is shown.
        assertNull(find(LeCoinPayDialog.class));
        OpenOrCloseSecretFreePaymentDialog offer = shown(OpenOrCloseSecretFreePaymentDialog.class);
        // The exemption offer comes pre-filled with the pay password just typed.
        assertEquals("246810", text(offer, "et_secret_free_pay_pwd"));
    }

    @Test
    public void passwordsAndBalancesAreChecked() throws Exception {
        initThroughHost();
        JSONObject account = coinUser("checker", 50);
        List<String> host = payNotifier();
        PayCenterActivity center = payCenter("cp-12", 6);
        view(center, "tv_startPay").performClick(); // 60 coins needed, 50 held: the recharge offer
        PayResultViewDialog offer = shown(PayResultViewDialog.class);
        assertEquals("乐币余额不足，请先充值", text(offer, "tv_result_msg_recharge_result_dialog"));
        assertEquals("立即充值", text(offer, "btn_function_recharge_result_dialog"));
        // Backing out of the offer and then out of the pay center closes the pay; the host gets
        // cancel with the cp order id.
        titleBarIcon(offer, 0).performClick();
        titleBarIcon(center, 0).performClick();
        assertNull(find(PayCenterActivity.class));
        assertEquals("[cancel cp-12]", host.toString());

        // Five yuan needs 50 coins, exactly the balance held, so this order passes the balance
        // check.
        center = payCenter("cp-13", 5);
        view(center, "tv_startPay").performClick();
        SetPayPwdDialog setPwd = shown(SetPayPwdDialog.class);
        // Submitting with both fields empty only shows a toast.
        view(setPwd, "tv_pay_pwd_submit").performClick();
        assertEquals("请输入乐币支付密码！", ShadowToast.getTextOfLatestToast());
        type(setPwd, "et_pay_pwd", "111111");
        type(setPwd, "et_pay_pwd_again", "111112");
        view(setPwd, "tv_pay_pwd_submit").performClick();
        assertEquals("输入的两次支付密码不一致！", ShadowToast.getTextOfLatestToast());
        // Mismatched passwords leave the backend flag at 0.
        assertEquals(0, account.getIntValue("is_set_pay_password"));
        // Only the second field is retyped; the first still holds "111111".
        type(setPwd, "et_pay_pwd_again", "111111");
        view(setPwd, "tv_pay_pwd_submit").performClick();
        await(() -> find(SetPayPwdDialog.class) == null);

        view(center, "tv_startPay").performClick();
        LeCoinPayDialog pay = awaitShown(LeCoinPayDialog.class);
        // Paying with an empty password shows a toast and sends nothing.
        view(pay, "tv_go_recharge_lewan_pay").performClick();
        assertEquals("请输入乐币支付密码！", ShadowToast.getTextOfLatestToast());
        type(pay, "edt_account_psw_lewan_pay", "999999");
        view(pay, "tv_go_recharge_lewan_pay").performClick();
        // The list now holds cp-12's cancel and then this failure, so the wrong password is the
        // second line.
        await(() -> host.size() == 2);
        assertEquals("failed cp-13 code:-1  msg:使用乐币支付失败了：支付密码错误", host.get(1));
        view(awaitShown(PayResultViewDialog.class), "btn_function_recharge_result_dialog").performClick();

        account.put("amount", 20); // spent elsewhere; the stored balance still says 50
        view(payCenter("cp-14", 5), "tv_startPay").performClick();
        pay = awaitShown(LeCoinPayDialog.class);
        type(pay, "edt_account_psw_lewan_pay", "111111");
        // The client, still holding a balance of 50, lets the pay of 50 coins through; the backend
        // holds only 20 and refuses it.
        view(pay, "tv_go_recharge_lewan_pay").performClick();
        await(() -> host.size() == 3);
        assertEquals("failed cp-14 code:-1  msg:使用乐币支付失败了：乐币余额不足", host.get(2));
        // The refused pay leaves the backend balance at 20.
        assertEquals(20, account.getDoubleValue("amount"), 0);
    }

    @Test
    public void theSmallAmountExemptionIsTurnedOnAndOffWithThePayPassword() throws Exception {
        initThroughHost();
        JSONObject account = coinUser("exempt", 10000);
        List<String> host = payNotifier();
        // A one-yuan order, paid after the pay password has been set on the way.
        setPayPassword(payCenter("cp-21", 1), "135790");
        LeCoinPayDialog pay = awaitShown(LeCoinPayDialog.class);
        view(pay, "tv_open_small_pay").performClick();
        OpenOrCloseSecretFreePaymentDialog open = shown(OpenOrCloseSecretFreePaymentDialog.class);
        type(open, "et_secret_free_pay_pwd", "000000");
        view(open, "tv_secret_free_submit").performClick();
        // A wrong password keeps the dialog open with a toast, so the correct one is typed into
        // the same dialog.
        await(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(open, "et_secret_free_pay_pwd", "135790");
        view(open, "tv_secret_free_submit").performClick();
        SetSecretFreePaymentRequsetDialog done = awaitShown(SetSecretFreePaymentRequsetDialog.class);
        assertEquals("小额免密支付已开启", text(done, "tv_warn_content"));
        view(done, "tv_back_game").performClick();
        // Once the backend flag is 1, the exemption is on.
        assertEquals(1, account.getIntValue("is_set_small_exemption"));

        // With the exemption on, the password row of the already open pay dialog is hidden.
        assertEquals(View.GONE, view(pay, "ll_layout_pay_pwd_layout").getVisibility());
        view(pay, "tv_go_recharge_lewan_pay").performClick(); // no password under 500 yuan
        await(() -> !host.isEmpty());
        assertEquals("[success  cp-21 extras]", host.toString());
        view(awaitShown(PayResultViewDialog.class), "btn_function_recharge_result_dialog").performClick();

        view(payCenter("cp-22", 500), "tv_startPay").performClick(); // 500 needs the password
        pay = awaitShown(LeCoinPayDialog.class);
        assertEquals(View.VISIBLE, view(pay, "ll_layout_pay_pwd_layout").getVisibility());
        // The pay dialog's right icon closes it.
        titleBarIcon(pay, 1).performClick();
        // The pay dialog's right icon leaves this order's pay center open, so it is closed with
        // its left icon.
        titleBarIcon(shown(PayCenterActivity.class), 0).performClick(); // and that order's pay center
        view(payCenter("cp-23", 2), "tv_startPay").performClick();
        pay = awaitShown(LeCoinPayDialog.class);
        assertFalse(view(pay, "tv_open_small_pay").isShown()); // only the close link under 500
        view(pay, "tv_close_small_pay").performClick();
        OpenOrCloseSecretFreePaymentDialog close = shown(OpenOrCloseSecretFreePaymentDialog.class);
        type(close, "et_secret_free_pay_pwd", "135790");
        view(close, "tv_secret_free_submit").performClick();
        assertEquals("小额免密支付已关闭",
                text(awaitShown(SetSecretFreePaymentRequsetDialog.class), "tv_warn_content"));
        assertEquals(0, account.getIntValue("is_set_small_exemption"));
        // Turning the exemption off shows the password row again on the same pay dialog.
        assertEquals(View.VISIBLE, view(pay, "ll_layout_pay_pwd_layout").getVisibility());
    }

    @Test
    public void aForgottenPayPasswordIsResetWithACodeSentToTheBoundPhone() throws Exception {
        initThroughHost();
        JSONObject account = coinUser("forgetful", 100);
        List<String> host = payNotifier();
        setPayPassword(payCenter("cp-41", 3), "111111");
        LeCoinPayDialog pay = awaitShown(LeCoinPayDialog.class);
        view(pay, "tv_forget_pay_pwd").performClick();

        ForgetPayPwdDialog forget = shown(ForgetPayPwdDialog.class);
        // The masked number keeps the 138 prefix and the digits from index 7 on, the last four:
        // "13812345678" shows as "138****5678".
        assertEquals("验证码将发送至绑定的手机：138****" + account.getString("mobile").substring(7),
                text(forget, "tv_forget_pay_pwd_phone"));
        view(forget, "tv_forget_pay_pwd_send_code").performClick();
        // The backend keeps the code it sent for each phone; the test waits until one exists.
        await(() -> backend.accounts.smsCode(account.getString("mobile")) != null);
        // A code that is not the one sent is rejected with a toast.
        type(forget, "et_forget_pay_pwd_code", "12345");
        view(forget, "tv_forget_pay_pwd_next").performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(forget, "et_forget_pay_pwd_code", backend.accounts.smsCode(account.getString("mobile")));
        view(forget, "tv_forget_pay_pwd_next").performClick();
        SetPayPwdDialog reset = awaitShown(SetPayPwdDialog.class);
        // Accepting the code replaces the forget dialog with the set-password dialog.
        assertNull(find(ForgetPayPwdDialog.class));
        type(reset, "et_pay_pwd", "222222");
        type(reset, "et_pay_pwd_again", "222222");
        view(reset, "tv_pay_pwd_submit").performClick();
        await(() -> find(SetPayPwdDialog.class) == null);
        assertEquals("支付密码重置成功", ShadowToast.getTextOfLatestToast());

        // The pay dialog opened before stays open and accepts the new password.
        type(pay, "edt_account_psw_lewan_pay", "222222");
        view(pay, "tv_go_recharge_lewan_pay").performClick();
        await(() -> !host.isEmpty());
        assertEquals("[success  cp-41 extras]", host.toString());
    }

    @Test
    public void withoutABoundPhoneTheExemptionAsksForOneAndAForgottenPasswordGoesToService()
            throws Exception {
        // The game is added with is_close_recharge set to 1 before initThroughHost.
        backend.addGame("10001", "示例游戏").put("is_close_recharge", 1);
        initThroughHost();
        // The account has coins but no mobile field, so it has no bound phone.
        backend.accounts.register("phoneless", "pw123456").put("amount", 100);
        loginAs("phoneless", "pw123456");
        PayCenterActivity center = payCenter("cp-31", 1);
        view(center, "tv_startPay").performClick();
        titleBarIcon(shown(BindPhoneDialog.class), 1).performClick(); // the pre-pay prompt, once
        // setPayPassword taps start again; the bind prompt came only once, so that tap leads to
        // the set-password dialog.
        setPayPassword(center, "112233");
        LeCoinPayDialog pay = awaitShown(LeCoinPayDialog.class);

        view(pay, "tv_open_small_pay").performClick();
        // Without a bound phone, the exemption link shows a toast and the bind dialog instead of
        // the exemption dialog.
        assertEquals("请先绑定手机", ShadowToast.getTextOfLatestToast());
        titleBarIcon(shown(BindPhoneDialog.class), 1).performClick();
        // Closing the bind dialog does not go on to the exemption dialog.
        assertNull(find(OpenOrCloseSecretFreePaymentDialog.class));
        view(pay, "tv_forget_pay_pwd").performClick();
        BaseWarnDialog warn = shown(BaseWarnDialog.class);
        // Without a bound phone, a forgotten password leads only to a warning that sends the user
        // to service; no reset dialog opens.
        assertEquals("您还未绑定手机，无法找回支付密码，请联系客服", text(warn, "tv_warn_content"));
        assertNull(find(ForgetPayPwdDialog.class));
    }

    /** A user with a bound phone and that many Le coins, logged in. */
    JSONObject coinUser(String name, int coins) throws InterruptedException {
        JSONObject account = backend.accounts.register(name, "pw123456");
        // Setting the phone means no bind prompt comes before the pay; the coins are stored
        // straight into amount.
        account.put("mobile", phoneOf(name));
        account.put("amount", coins);
        loginAs(name, "pw123456");
        return account;
    }

    /** The pay center of a host order, with the Le-coin row chosen. */
    PayCenterActivity payCenter(String cpOrderId, double amount) {
        // The host's own pay entry, with empty strings and no extra argument, opens the pay center
        // for the order from PayTest.order.
        PayAdapter.getInstance().pay(activity, "", "", PayTest.order(cpOrderId, amount), null);
        PayCenterActivity center = shown(PayCenterActivity.class);
        choose(center, "乐币");
        return center;
    }

    /** Starts a Le-coin pay without a pay password, which sets one in SetPayPwdDialog first. */
    void setPayPassword(PayCenterActivity center, String password) throws InterruptedException {
        view(center, "tv_startPay").performClick();
        SetPayPwdDialog setPwd = shown(SetPayPwdDialog.class);
        type(setPwd, "et_pay_pwd", password);
        type(setPwd, "et_pay_pwd_again", password);
        view(setPwd, "tv_pay_pwd_submit").performClick();
        await(() -> find(SetPayPwdDialog.class) == null);
        // Starts the pay again once the password is set, so a caller only has to await
        // LeCoinPayDialog.
        view(center, "tv_startPay").performClick();
    }

    /**
     * Finds the field through view, so a missing id fails with its name before any text is set.
     */
    void type(android.app.Fragment fragment, String id, String text) {
        ((EditText) view(fragment, id)).setText(text);
    }
}
