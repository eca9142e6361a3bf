/*
 * Robolectric tests that drive the SDK's user center through its views, then check what it shows
 * and what is left in three places: the backend account JSON, the device's UserInfoStore and
 * AccountManager's current user. Most tests register an account with account() and then call
 * openUserCenter. That call sets the panel and mine fields, which centerText, tapCenter and
 * opensInPanel all read, so it has to come first. Each row tap first sleeps for real time to get
 * past the rows' tap guard. Network results are awaited on their toasts. One test swaps RxJava's
 * computation scheduler for a TestScheduler so it can step the SMS countdown second by second.
 */
package com.jalvaza.sdk;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.controller.AccountManager;
import com.jalvaza.sdk.controller.UserInfoStore;
import com.jalvaza.sdk.mvp.view.activity.mainactivity.MainActivity;
import com.jalvaza.sdk.mvp.view.config.ConfigDialog;
import com.jalvaza.sdk.mvp.view.message.MessageListDialog;
import com.jalvaza.sdk.mvp.view.pay.record.LeBiRecordDialog;
import com.jalvaza.sdk.mvp.view.pay.record.PayRecordDialog;
import com.jalvaza.sdk.mvp.view.usercenter.UserAuthenticationDialog;
import com.jalvaza.sdk.mvp.view.usercenter.UserCenterDialog;
import com.jalvaza.sdk.mvp.view.web.WebDialog;
import com.jalvaza.sdk.thirdcore.okgo.OkGo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static com.jalvaza.sdk.FloatTest.click;
import static com.jalvaza.sdk.FloatTest.dialog;
import static com.jalvaza.sdk.FloatTest.idle;
import static com.jalvaza.sdk.LoginTest.screen;
import static com.jalvaza.sdk.LoginTest.showing;
import static com.jalvaza.sdk.LoginTest.tap;
import static com.jalvaza.sdk.LoginTest.text;
import static com.jalvaza.sdk.LoginTest.type;
import static com.jalvaza.sdk.LoginTest.view;
import static com.jalvaza.sdk.MainPanelTest.shownTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user center (profile, refresh, rows, version toast, config dialog), binding and unbinding
 * the phone, changing the login password.
 */
public class UserCenterTest extends SdkTestBase {
    /**
     * The main panel opened by openUserCenter. It stays null in tests that show the user center
     * straight on the host activity, so opensInPanel cannot be used there.
     */
    private MainActivity panel;
    /**
     * The shown user center tab. centerText and tapCenter look up views in its view, so it must be
     * set before either is called.
     */
    private UserCenterDialog mine;

    /** A backend account (password pw123456), its phone bound if mobile is not empty. */
    private JSONObject account(String name, String mobile) {
        // The returned JSON is the backend's own record, so later put calls on it change what the
        // backend answers, as the refresh test relies on. Tests that log in with loginAs need the
        // fixed password.
        JSONObject user = backend.accounts.register(name, "pw123456");
        // An empty mobile leaves the account without a phone, which the rows show as not bound.
        user.put("mobile", mobile);
        return user;
    }

    /** Logs name in, opens the panel from the ball and its "mine" tab. */
    private void openUserCenter(String name) throws Exception {
        panel = MainPanelTest.openPanel(this, name);
        click(panel, "sdk_mine");
        // The tab is read only after the click, because the click is what swaps the user center in
        // as the panel's shown fragment.
        mine = (UserCenterDialog) shownTab(panel);
    }

    private String centerText(String id) {
        // Reads the TextView text of the view with this resource name inside the user center.
        return text(mine.getView(), id);
    }

    /** A tap on a view of the user center, past its rows' 1 s double-tap guard (on the wall clock). */
    private void tapCenter(String id) throws InterruptedException {
        // The sleep is wall-clock time, which Robolectric's idle cannot advance, so each tapCenter
        // adds just over a second to the test.
        Thread.sleep(1001);
        // performClick returns true only if a click listener ran. The id is the assertion message,
        // so a failure names the row.
        assertTrue(id, view(mine.getView(), id).performClick());
        // Lets the work the click posted run before the caller asserts on the screen it opens.
        idle(0);
    }

    /** Opens the screen of a row in the panel, checks its kind and goes back by its title bar. */
    private void opensInPanel(String id, Class<?> screen) throws InterruptedException {
        tapCenter(id);
        Fragment shown = shownTab(panel);
        // The row's screen replaces the user center as the panel's shown tab.
        assertTrue(id + " opened " + shown, screen.isInstance(shown));
        // The user waits for what the screen loads.
        await(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        idle(0);
        ViewGroup titleBar = (ViewGroup) view(shown.getView(), "tbl_account_layout");
        // The title bar's first child is its back control.
        assertTrue(titleBar.getChildAt(0).performClick());
        // Going back must restore the very same UserCenterDialog instance, not a rebuilt one.
        assertSame(mine, shownTab(panel));
    }

    /** The stored user of the login. */
    private UserInfo stored(JSONObject user) {
        // get(0) takes the first stored user for the account's short uid and throws when the
        // device store holds none.
        return UserInfoStore.getInstance().findUsers(user.getString("short_uid")).get(0);
    }

    /**
     * The profile lines are filled from the logged-in user, and the refresh icon pulls the
     * backend's current balance and level into both the view and the device store.
     */
    @Test
    public void userCenterShowsTheStoredUserAndRefreshesIt() throws Exception {
        JSONObject user = account("center01", "13812345678");
        user.put("vip_level", 3);
        user.put("amount", 12.5);
        user.put("has_authentication", 1);
        openUserCenter("center01");

        assertEquals("center01", centerText("tv_personal_name_recharge_personal_dialog"));
        // The account line combines the username with the backend's short uid.
        assertEquals("账号：center01（ID：" + user.getString("short_uid") + "）",
                centerText("tv_personal_uid_recharge_personal_dialog"));
        // The last login time is shown as month, day, hour and minute, two digits each.
        assertTrue(centerText("tv_personal_login_time_recharge_personal_dialog")
                .matches("上次登录：\\d\\d月\\d\\d日 \\d\\d:\\d\\d"));
        assertEquals("VIP3", centerText("tv_vip"));
        // An amount of 12.5 is shown with two decimals, 12.50.
        assertEquals("乐币：12.50", centerText("tv_lebi_banlance"));
        // The bound phone is masked to its first three and last four digits, so 13812345678
        // becomes 138****5678.
        assertEquals("138****5678(已绑定)", centerText("tv_bind_phone"));
        assertEquals("已实名", centerText("tv_real_name"));
        // This is the customer service number. The QQ intent in eachRowOpensItsScreen carries the
        // same uin.
        assertEquals("QQ:800000000", centerText("tv_customer_number"));
        // Because has_authentication is 1, the real-name row only toasts. Without it the row opens
        // UserAuthenticationDialog, as eachRowOpensItsScreen shows.
        tapCenter("ll_real_name_dialog");
        assertEquals("您已完成实名认证", ShadowToast.getTextOfLatestToast());

        // The backend's balance and level change; the refresh icon reads them.
        user.put("amount", 40);
        user.put("vip_level", 4);
        tapCenter("iv_Refresh");
        await(() -> "刷新成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("乐币：40.00", centerText("tv_lebi_banlance"));
        assertEquals("VIP4", centerText("tv_vip"));
        // The refresh also writes the new balance into the device store, not only into the view.
        assertEquals(40f, stored(user).getAmount(), 0f);
        // The refresh keeps fields the device set at login, such as the last login time and game
        // name, instead of overwriting them with the backend's answer.
        assertTrue(stored(user).getLastLoginTime() > 0); // the device's own fields stay
        assertEquals("示例游戏", stored(user).getLastLoginGameName());
    }

    /**
     * Login goes straight through the host, with no panel, and the stored user is deleted before
     * the user center is shown on the activity. The refresh must still succeed and fill the view.
     */
    @Test
    public void userCenterOpenedWithoutAStoredUserStillTakesTheRefresh() throws Exception {
        JSONObject user = account("center08", "");
        FloatTest.addGameWithoutRealNamePrompt(this);
        initThroughHost();
        loginAs("center08", "pw123456");
        // Another game on the device removed the account from the shared list.
        UserInfoStore.getInstance().deleteUser(stored(user));
        // stored(user) cannot be called from here on, since the device store no longer holds this
        // user.
        UserCenterDialog.newInstance().show(activity.getFragmentManager(), "UserCenterDialog");
        mine = (UserCenterDialog) screen(activity, "UserCenterDialog");

        // An amount of 5 is then shown as 5.00.
        user.put("amount", 5);
        tapCenter("iv_Refresh");
        await(() -> "刷新成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("乐币：5.00", centerText("tv_lebi_banlance"));
        // has_authentication was never set on this account, so it reads as not verified.
        assertEquals("未实名", centerText("tv_real_name"));
    }

    /**
     * Each row's target is checked on one unbound, unverified account, reopening the user center
     * between rows.
     */
    @Test
    public void eachRowOpensItsScreen() throws Exception {
        account("center02", "");
        openUserCenter("center02");
        assertEquals("未绑定", centerText("tv_bind_phone"));
        assertEquals("未实名", centerText("tv_real_name"));
        opensInPanel("ll_recharge_record_recharge_personal_dialog", PayRecordDialog.class);
        opensInPanel("ll_recharge_lebi_record_dialog", LeBiRecordDialog.class);
        opensInPanel("ll_message_center_recharge_personal_dialog", MessageListDialog.class);
        opensInPanel("ll_help_recharge_personal_dialog", WebDialog.class);

        tapCenter("ll_customer_recharge_personal_dialog");
        // The customer service row asks for confirmation before leaving for QQ.
        DialogFragment ask = screen(activity, "BaseWarnDialog");
        assertEquals("即将打开手机QQ，是否继续？", text(ask, "tv_warn_content"));
        tap(ask, "tv_warn_enSure");
        Intent qq = shadowOf(activity).getNextStartedActivity();
        // On confirmation it starts an activity whose data is the mqqwpa chat URI carrying the
        // configured uin.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800000000", qq.getDataString());

        // Without a bound phone both the phone row and the password row open the bind screen.
        tapCenter("ll_binding_phone_recharge_personal_dialog");
        DialogFragment bind = screen(activity, "BindPhoneDialog");
        assertEquals("绑定手机后可用手机找回账号和密码", text(bind, "tv_dialogTypeName"));
        // The bind screen must be closed before the next row can be tapped.
        closeBindScreen(bind);
        tapCenter("ll_edit_password_recharge_personal_dialog");
        closeBindScreen(screen(activity, "BindPhoneDialog"));
        // With no phone bound, the password screen is not opened at all.
        assertNull(dialog(activity, "FindAccountWayAndResetPwdDialog"));

        tapCenter("ll_real_name_dialog");
        // An unverified account gets the real-name dialog rather than a toast.
        assertTrue(screen(activity, "UserAuthenticationDialog") instanceof UserAuthenticationDialog);
        // The switch-account row is LoginTest's.
    }

    private void closeBindScreen(DialogFragment bind) {
        ViewGroup titleBar = (ViewGroup) view(bind, "tbl_account_layout");
        // The title bar's right image (its second child) is its close button.
        assertTrue(titleBar.getChildAt(1).performClick());
        // The bind dialog must be gone after close, not merely hidden behind the center.
        assertFalse(showing(bind));
    }

    /**
     * A second tap on the login time toasts the SDK version. Holding it for ten seconds opens
     * ConfigDialog, and releasing it earlier cancels the pending open.
     */
    @Test
    public void secondTapOnLoginTimeShowsTheVersionAndATenSecondPressOpensTheConfig() throws Exception {
        account("center03", "");
        openUserCenter("center03");
        TextView loginTime = (TextView) view(mine.getView(), "tv_personal_login_time_recharge_personal_dialog");
        // The toast record is cleared first, so the null check shows that the first tap toasts
        // nothing.
        ShadowToast.reset();
        loginTime.performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        loginTime.performClick();
        assertEquals("2.4.2", ShadowToast.getTextOfLatestToast());

        // Released after 5 s: nothing opens.
        touch(loginTime, MotionEvent.ACTION_DOWN);
        // idle advances Robolectric's clock, so the 5 s hold needs no real waiting.
        idle(5000);
        touch(loginTime, MotionEvent.ACTION_UP);
        // Another 10 s with the finger up shows the open was cancelled, not merely delayed.
        idle(10000);
        assertNull(dialog(activity, "ConfigDialog"));
        // Held: the config opens at 10 s.
        touch(loginTime, MotionEvent.ACTION_DOWN);
        // 9000 ms plus the next 1000 ms makes exactly the 10 s the hold needs.
        idle(9000);
        assertNull(dialog(activity, "ConfigDialog"));
        idle(1000);
        DialogFragment config = dialog(activity, "ConfigDialog");
        assertTrue(config instanceof ConfigDialog);
        assertEquals("2.4.2", text(config, "tv_config_version"));
    }

    private static void touch(View view, int action) {
        // The event times come from uptimeMillis, which is the clock idle advances, so the view's
        // hold timing follows the test's idles.
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, at coordinates (1, 1), with no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    /**
     * Binding checks the phone field, refuses a phone already bound elsewhere, counts down 60 s on
     * the code button, rejects a wrong code, and on success writes the phone into the backend, the
     * store and the current user.
     */
    @Test
    public void bindPhoneWithTheSmsCodeSentToIt() throws Exception {
        JSONObject user = account("center04", "");
        account("center05", "13900000001");
        account("13900000002", ""); // a username that is the phone: the phone is still free
        openUserCenter("center04");
        tapCenter("ll_binding_phone_recharge_personal_dialog");
        DialogFragment bind = screen(activity, "BindPhoneDialog");

        tap(bind, "tv_bntVerificate");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(bind, "et_bindPhone", "13900000001");
        tap(bind, "tv_bntVerificate");
        await(() -> "验证码发送失败:该手机号已绑定其他账号".equals(ShadowToast.getTextOfLatestToast()));
        // After a failed send the button stays enabled, so another number can be tried at once.
        assertTrue(view(bind, "tv_bntVerificate").isEnabled());

        TestScheduler clock = new TestScheduler();
        // The handler is installed before the send tap, so the countdown is created on the
        // TestScheduler and only moves when the test moves it.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            type(bind, "et_bindPhone", "13900000002");
            tap(bind, "tv_bntVerificate");
            await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
            // triggerActions runs the tasks due at time zero, which is what shows the first value
            // of 60.
            clock.triggerActions();
            idle(0);
            assertEquals("剩余60秒", text(bind, "tv_bntVerificate"));
            assertFalse(view(bind, "tv_bntVerificate").isEnabled());
            // After 59 of the 60 seconds the button reads 1, so the countdown drops by one each
            // second.
            clock.advanceTimeBy(59, TimeUnit.SECONDS);
            idle(0);
            assertEquals("剩余1秒", text(bind, "tv_bntVerificate"));
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            idle(0);
            // At 60 s the button takes back its idle text and its enabled state.
            assertEquals("获取验证码", text(bind, "tv_bntVerificate"));
            assertTrue(view(bind, "tv_bntVerificate").isEnabled());
        } finally {
            // Clearing the handler gives later tests the real computation scheduler again.
            RxJavaPlugins.setComputationSchedulerHandler(null);
        }

        tap(bind, "tv_bindPhone");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        String code = backend.accounts.smsCode("13900000002");
        // The wrong code is chosen to differ from the real one: 111111 when the real code is
        // 000000, otherwise 000000.
        type(bind, "et_smsCode", code.equals("000000") ? "111111" : "000000");
        tap(bind, "tv_bindPhone");
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected code leaves the bind button enabled, so the user can retry.
        assertTrue(view(bind, "tv_bindPhone").isEnabled());
        type(bind, "et_smsCode", code);
        tap(bind, "tv_bindPhone");
        await(() -> "绑定手机号码成功".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("139****0002(已绑定)", centerText("tv_bind_phone"));
        assertEquals("13900000002", user.getString("mobile"));
        assertEquals("13900000002", stored(user).getMobile());
        // The logged-in user in AccountManager is updated too, not just the stored copy.
        assertEquals("13900000002", AccountManager.getInstance().getUserInfo().getMobile());
        assertFalse(showing(bind));
    }

    /**
     * With a phone bound, the phone row warns first. The confirm then opens the same
     * BindPhoneDialog in unbind mode, with the phone filled in and locked.
     */
    @Test
    public void unbindPhoneAfterTheWarning() throws Exception {
        JSONObject user = account("center06", "13900000003");
        openUserCenter("center06");
        tapCenter("ll_binding_phone_recharge_personal_dialog");
        DialogFragment warn = screen(activity, "BaseWarnDialog");
        assertEquals("解绑后将无法通过手机找回账号，确定要解绑吗？", text(warn, "tv_warn_content"));
        tap(warn, "tv_warn_enSure");

        DialogFragment unbind = screen(activity, "BindPhoneDialog");
        assertEquals("13900000003", text(unbind, "et_bindPhone"));
        assertFalse(view(unbind, "et_bindPhone").isEnabled());
        assertEquals("确认解绑", text(unbind, "tv_bindPhone"));
        // The code goes to the phone shown in the locked field.
        tap(unbind, "tv_bntVerificate");
        await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(unbind, "et_smsCode", backend.accounts.smsCode("13900000003"));
        tap(unbind, "tv_bindPhone");
        await(() -> "解除手机号码成功".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("未绑定", centerText("tv_bind_phone"));
        // Unbinding sets the backend's mobile to an empty string rather than removing the key.
        assertEquals("", user.getString("mobile"));
        assertEquals("", stored(user).getMobile());
        assertFalse(showing(unbind));
    }

    /**
     * The account has a bound phone, so the password row opens the edit screen instead of the bind
     * screen.
     */
    @Test
    public void changePasswordChecksTheOldOne() throws Exception {
        JSONObject user = account("center07", "13900000004");
        openUserCenter("center07");
        tapCenter("ll_edit_password_recharge_personal_dialog");
        DialogFragment edit = screen(activity, "FindAccountWayAndResetPwdDialog");
        assertEquals("当前账号：center07", text(edit, "tv_resetAccountName"));
        // In this mode the field named et_passwordNewEdit takes the old password and
        // et_passwordNewEditAgain takes the new one.
        assertEquals("请输入旧密码", ((TextView) view(edit, "et_passwordNewEdit")).getHint().toString());

        tap(edit, "tv_resetSubmit");
        // Empty fields are refused on the client, old password first, before any request is sent.
        assertEquals("请输入旧密码", ShadowToast.getTextOfLatestToast());
        type(edit, "et_passwordNewEdit", "wrong123");
        tap(edit, "tv_resetSubmit");
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        type(edit, "et_passwordNewEditAgain", "newpass7");
        tap(edit, "tv_resetSubmit");
        await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong old password leaves the backend password unchanged.
        assertEquals("pw123456", backend.accounts.password(user));

        // The new-password field still holds newpass7 from before, so only the old one is
        // corrected.
        type(edit, "et_passwordNewEdit", "pw123456");
        tap(edit, "tv_resetSubmit");
        await(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("newpass7", backend.accounts.password(user));
        // The device store's saved password is emptied rather than set to the new one.
        assertEquals("", stored(user).getPassword());
        assertFalse(showing(edit));
        // A successful change closes the whole panel along with the edit screen.
        assertFalse(showing(panel));
    }
}
