/*
 * Checks, under Robolectric, what follows a login: the real-name screen, the under-age notice, the
 * login ad, the notice board and the unread-message fetch. Each test first reshapes the game's
 * record through game(). The realname_authentication, underage and ad_setting objects in that
 * record set whether each prompt shows, whether it can be closed and how often it repeats. The
 * test then inits through the host and logs in with loginAs, with the host's UserAdapter, or on
 * the login screen. The helpers look up dialogs by fragment tag after idling the main looper and
 * running pending transactions, so dialogs shown by posted work are found. settle gives background
 * answers time to land before a test asserts that a dialog did not open. Per-user prompt counts
 * are read from preferences under an encrypted key.
 */
package com.jalvaza.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.DialogFragment;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalvaza.sdk.bean.message.LeWanMessage;
import com.jalvaza.sdk.controller.AdManager;
import com.jalvaza.sdk.controller.AccountManager;
import com.jalvaza.sdk.controller.SdkInitManager;
import com.jalvaza.sdk.controller.UserInfoStore;
import com.jalvaza.sdk.mvp.view.activity.mainactivity.MainActivity;
import com.jalvaza.sdk.mvp.view.dialog.DialogStack;
import com.jalvaza.sdk.publics.bean.UserInfoBean;
import com.jalvaza.sdk.publics.callback.IPaymentCallback;
import com.jalvaza.sdk.publics.callback.LoginCallbackListener;
import com.jalvaza.sdk.service.MsgPushService;
import com.jalvaza.sdk.util.EncryptUtils;
import com.jalvaza.sdk.util.PreferenceUtils;
import com.quicksdk.BaseCallBack;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.lewanyouxi.ExtendAdapter;
import com.quicksdk.apiadapter.lewanyouxi.UserAdapter;
import com.quicksdk.notifier.LoginNotifier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * After login: real-name authentication, the under-age notice, the login ad, the notice board,
 * unread messages.
 */
public class AfterLoginTest extends SdkTestBase {
    /**
     * Identity numbers the tests submit; the tests below show the backend treating ADULT_ID's
     * holder as adult and MINOR_ID's holder as under age.
     */
    static final String ADULT_ID = "110101199003071233";
    static final String MINOR_ID = "110101201506014564";

    @Test
    public void gameOpensRealNameScreenAndSuccessReachesItsCallback() throws Exception {
        JSONObject game = game("9101");
        // With login_setting 0 the login chain does not open the screen, so the screen checked
        // below is the one opened by showRealNameAuthentication.
        game.getJSONObject("realname_authentication").put("login_setting", 0);
        initThroughHost();
        List<UserInfoBean> results = new ArrayList<>();
        LewanSDK.getInstance().setRealNameAuthenticationCallback(results::add);
        UserInfoBean user = loginAs("auth01", "secret1");

        LewanSDK.getInstance().showRealNameAuthentication(activity);
        DialogFragment auth = dialog("UserAuthenticationDialog");
        text(auth, "et_authenticationName", "张三");
        text(auth, "et_authenticationId", ADULT_ID);
        tap(auth, "tv_submitAuthenticationInfo");
        // Submission goes to the server asynchronously; the callback fires only after its answer.
        await(() -> !results.isEmpty());

        assertTrue(results.get(0).isAuthentication());
        assertFalse(results.get(0).isUnderAge());
        assertEquals(user.getUid(), results.get(0).getUid());
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
        // Success is recorded in three places: the backend account, the backend's authentication
        // record holding the identity number, and the local user store keyed by short_uid.
        JSONObject account = backend.accounts.find("auth01");
        assertEquals(1, account.getIntValue("has_authentication"));
        assertEquals(ADULT_ID, backend.afterLogin.authentication(account).getString("identity_code"));
        assertEquals(1, UserInfoStore.getInstance().findUsers(account.getString("short_uid")).get(0)
                .getHas_authentication());
        // The screen closes itself after a successful submission.
        assertNull(dialogOrNull("UserAuthenticationDialog"));

        LewanSDK.getInstance().showRealNameAuthentication(activity);
        // Once the account is authenticated, a further request only toasts and opens no screen.
        assertEquals("当前账号已完成实名认证！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hostExtend105ReportsTheAgeToItsBaseCallBack() throws Exception {
        JSONObject game = game("9102");
        game.getJSONObject("realname_authentication").put("login_setting", 0);
        initThroughHost();
        loginThroughHost("auth02", "secret1");
        List<org.json.JSONObject> results = new ArrayList<>();
        // Extend function 105 opens the real-name screen and answers through the BaseCallBack;
        // onFailed fails the test.
        ExtendAdapter.getInstance().callFunctionWithParamsCallBack(activity, 105, new BaseCallBack() {
            @Override
            public void onSuccess(org.json.JSONObject result) {
                results.add(result);
            }

            @Override
            public void onFailed(String message) {
                fail(message);
            }
        });
        DialogFragment auth = dialog("UserAuthenticationDialog");
        text(auth, "et_authenticationName", "李小明");
        text(auth, "et_authenticationId", MINOR_ID);
        tap(auth, "tv_submitAuthenticationInfo");
        await(() -> !results.isEmpty());

        org.json.JSONObject result = results.get(0);
        assertEquals(backend.accounts.find("auth02").getString("uid"), result.getString("uid"));
        // For MINOR_ID the result reports age 0, along with realName and resumeGame true.
        assertEquals(0, result.getInt("age"));
        assertTrue(result.getBoolean("realName"));
        assertTrue(result.getBoolean("resumeGame"));
        // The under-age flag is stored on the backend account and in AccountManager's current user
        // alike.
        assertEquals(1, backend.accounts.find("auth02").getIntValue("is_underage"));
        assertEquals(1, AccountManager.getInstance().getUserInfo().getIs_underage());
    }

    @Test
    public void realNameScreenChecksNameAndIdentityAndShowsTheServerError() throws Exception {
        JSONObject game = game("9103");
        game.getJSONObject("realname_authentication").put("login_setting", 0);
        initThroughHost();
        List<UserInfoBean> results = new ArrayList<>();
        LewanSDK.getInstance().setRealNameAuthenticationCallback(results::add);
        loginAs("auth03", "secret1");
        LewanSDK.getInstance().showRealNameAuthentication(activity);
        DialogFragment auth = dialog("UserAuthenticationDialog");

        // An empty name is rejected on the device with the name-length toast, before any request.
        tap(auth, "tv_submitAuthenticationInfo");
        assertEquals("请输入2-20个字的真实姓名", ShadowToast.getTextOfLatestToast());
        text(auth, "et_authenticationName", "张三");
        // Seventeen digits are rejected for their length.
        text(auth, "et_authenticationId", "11010119900307123");
        tap(auth, "tv_submitAuthenticationInfo");
        assertEquals("请输入18位身份证号码", ShadowToast.getTextOfLatestToast());
        // Eighteen digits that the screen still refuses get the identity error toast.
        text(auth, "et_authenticationId", "110101199003071234");
        tap(auth, "tv_submitAuthenticationInfo");
        assertEquals("身份证号码有误，请检查后重新输入", ShadowToast.getTextOfLatestToast());
        // None of the three checks sent a request, so the backend account is still
        // unauthenticated.
        assertEquals(0, backend.accounts.find("auth03").getIntValue("has_authentication"));

        // authenticated meanwhile elsewhere: the server refuses, the screen says so and stays open
        backend.accounts.find("auth03").put("has_authentication", 1);
        // This number passes the local checks, so the request reaches the server and is refused
        // there.
        text(auth, "et_authenticationId", ADULT_ID);
        tap(auth, "tv_submitAuthenticationInfo");
        TextView error = (TextView) view(auth, "tv_submitAuthenticationError");
        // The server's refusal is shown in tv_submitAuthenticationError rather than as a toast,
        // and arrives asynchronously.
        await(() -> error.getText().length() > 0);
        assertEquals("*该账号已完成实名认证", error.getText().toString());
        // After the refusal the submit button is enabled again, the callback gets nothing and the
        // dialog stays open.
        assertTrue(view(auth, "tv_submitAuthenticationInfo").isEnabled());
        assertTrue(results.isEmpty());
        assertNotNull(dialogOrNull("UserAuthenticationDialog"));
    }

    @Test
    public void loginAsksOnceForRealNameThenTheUnderAgeNoticeThenTheAd() throws Exception {
        JSONObject game = game("9104");
        initThroughHost();
        // Ad position 1 is the one shown after login, as the content checked in the ad test shows.
        backend.afterLogin.setAd(game.getString("resource_id"), 1, "<p>首充双倍</p>");
        loginAs("chain01", "secret1");
        DialogFragment auth = dialog("UserAuthenticationDialog");
        // With the default settings the login chain opens the real-name screen first, with its
        // close icon shown.
        assertEquals(View.VISIBLE, closeIcon(auth).getVisibility());
        auth.getDialog().onBackPressed(); // cancels, then dismisses: the chain goes on once
        DialogFragment notice = dialog("UnderAgeProtectNoticeDialog");
        assertNull(dialogOrNull("UserAuthenticationDialog"));
        settle();
        assertNull(dialogOrNull("PopAdvDialog")); // the chain ran once: the ad waits for the notice
        // The notice's text comes from the game's underage settings.
        assertEquals("未成年人每日游戏时间受限", ((TextView) view(notice, "tv_content")).getText().toString());
        tap(notice, "btn_wzd");
        // Only closing the notice with btn_wzd lets the chain go on to the ad, and the ad request
        // is asynchronous.
        DialogFragment ad = awaitDialog("PopAdvDialog");
        assertEquals(View.VISIBLE, view(ad, "cb_adv_no_show").getVisibility());
        String uid = AccountManager.getInstance().getUserInfo().getUid();
        // Each prompt shown counts once per user, under the key count() builds.
        assertEquals(1, count(uid, "RealNameAuthentication"));
        assertEquals(1, count(uid, "UnderAgeProtectNotice"));

        // popup_num 1 everywhere: the next login shows none of them
        LewanSDK.getInstance().loginOut();
        // The same user logs in again after the counts have reached the limit.
        loginAs("chain01", "secret1");
        settle();
        assertNull(dialogOrNull("UserAuthenticationDialog"));
        assertNull(dialogOrNull("UnderAgeProtectNoticeDialog"));
        assertNull(dialogOrNull("PopAdvDialog"));
    }

    @Test
    public void repeatFlagsAskAtEveryLoginAndForcedAskHasNoClose() throws Exception {
        JSONObject game = game("9105");
        // popup_num 0 asks at every login, and login_setting_close 0 hides the close icon.
        game.getJSONObject("realname_authentication").put("popup_num", 0);
        game.getJSONObject("realname_authentication").put("login_setting_close", 0);
        initThroughHost();
        loginAs("chain02", "secret1");
        assertEquals(View.GONE, closeIcon(dialog("UserAuthenticationDialog")).getVisibility());
        LewanSDK.getInstance().loginOut();
        // Logging out takes the open real-name screen down with it.
        assertNull(dialogOrNull("UserAuthenticationDialog"));
        loginAs("chain02", "secret1");
        assertNotNull(dialogOrNull("UserAuthenticationDialog"));
        // The count rises with every showing, here to 2, even though repeats are not limited.
        assertEquals(2, count(AccountManager.getInstance().getUserInfo().getUid(), "RealNameAuthentication"));
    }

    @Test
    public void anHourAfterClosingItAsksAgainWithTheHourText() throws Exception {
        JSONObject game = game("9106");
        JSONObject realName = game.getJSONObject("realname_authentication");
        realName.put("popup_num", 0);
        // login_onehour_setting turns on a second ask an hour after the screen is closed, with
        // login_onehour_desc as its tip.
        realName.put("login_onehour_setting", 1);
        realName.put("login_onehour_desc", "您已游戏1小时，请完成实名认证");
        // The under-age notice is turned off so that the real-name screen is the only dialog in
        // play.
        game.getJSONObject("underage").put("login_setting", 0);
        initThroughHost();
        loginAs("hour01", "secret1");
        closeIcon(dialog("UserAuthenticationDialog")).performClick();
        assertNull(dialogOrNull("UserAuthenticationDialog"));
        // After 59 minutes nothing has opened; one more minute brings the screen back, so the ask
        // is timed from the close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(59));
        assertNull(dialogOrNull("UserAuthenticationDialog"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        DialogFragment auth = dialog("UserAuthenticationDialog");
        assertEquals("您已游戏1小时，请完成实名认证", ((TextView) view(auth, "tv_tips")).getText().toString());
    }

    @Test
    public void theHourCheckAsksInTheActivityThatClosedTheScreenLast() throws Exception {
        JSONObject game = game("9111");
        JSONObject realName = game.getJSONObject("realname_authentication");
        realName.put("popup_num", 0);
        realName.put("login_onehour_setting", 1);
        game.getJSONObject("underage").put("login_setting", 0);
        initThroughHost();
        loginAs("hour02", "secret1");
        closeIcon(dialog("UserAuthenticationDialog")).performClick();

        // The game goes on in a new activity; the user closes the screen there too.
        activity.finish();
        // The new activity becomes the field that dialogOrNull searches, so the check below finds
        // the screen only if it opened in this activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LewanSDK.getInstance().showRealNameAuthentication(activity);
        closeIcon(dialog("UserAuthenticationDialog")).performClick();
        // The hour passes after the second close, in the new activity, and the screen appears
        // there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        assertNotNull(dialogOrNull("UserAuthenticationDialog"));
    }

    @Test
    public void underAgeNoticeRepeatsWhenAskedAndAnAuthenticatedUserGetsItToo() throws Exception {
        JSONObject game = game("9107");
        game.getJSONObject("underage").put("popup_num", 0);
        initThroughHost();
        // The account is authenticated before its first login, so no real-name screen should open.
        backend.accounts.register("chain03", "secret1").put("has_authentication", 1);
        for (int login = 1; login <= 2; login++) {
            loginAs("chain03", "secret1");
            assertNull(dialogOrNull("UserAuthenticationDialog"));
            // The under-age notice still shows for an authenticated user, and popup_num 0 repeats
            // it at the second login.
            assertNotNull(dialogOrNull("UnderAgeProtectNoticeDialog"));
            LewanSDK.getInstance().loginOut();
        }
        // Two logins give a count of 2 for the notice.
        assertEquals(2, count(backend.accounts.find("chain03").getString("uid"), "UnderAgeProtectNotice"));
    }

    @Test
    public void payCenterForcesRealNameThenShowsItsUnderAgeNoticeAndNoAd() throws Exception {
        JSONObject game = game("9108");
        game.getJSONObject("realname_authentication").put("login_setting", 0);
        // recharge_setting_close 0 makes the real-name screen opened from the pay center lack its
        // close icon.
        game.getJSONObject("realname_authentication").put("recharge_setting_close", 0);
        game.getJSONObject("underage").put("login_setting", 0);
        // pop_num 3 for ad_setting still lets the ad show after login, and the test then takes it
        // down.
        game.getJSONObject("ad_setting").put("pop_num", 3);
        initThroughHost();
        backend.afterLogin.setAd(game.getString("resource_id"), 1, "<p>首充双倍</p>");
        loginAs("pay01", "secret1");
        awaitDialog("PopAdvDialog");
        // dismissAll clears the login ad so that the pay flow starts with no dialog open.
        DialogStack.getInstance().dismissAll();
        assertNull(dialogOrNull("PopAdvDialog"));

        LewanSDK.getInstance().startPayment(activity, "cp-9", "6", "", new IPaymentCallback() {
            @Override
            public void paySuccess() {
            }

            @Override
            public void payDealing() {
            }

            @Override
            public void payFail(int code, String msg) {
            }

            @Override
            public void payCancel() {
            }
        });
        // startPayment opens PayCenterActivity and, with no real name yet, the forced real-name
        // screen on top.
        assertNotNull(dialog("PayCenterActivity"));
        DialogFragment auth = dialog("UserAuthenticationDialog");
        assertEquals(View.GONE, closeIcon(auth).getVisibility());
        text(auth, "et_authenticationName", "王五");
        text(auth, "et_authenticationId", ADULT_ID);
        tap(auth, "tv_submitAuthenticationInfo");
        // After a real-name submission from the pay center the under-age notice still follows.
        DialogFragment notice = awaitDialog("UnderAgeProtectNoticeDialog");
        tap(notice, "btn_wzd");
        settle();
        // Once the notice is closed in the pay flow, the login ad does not follow.
        assertNull(dialogOrNull("PopAdvDialog"));
    }

    @Test
    public void loginAdFollowsPopNumAndTheNoShowBoxButTheVipAdDoesNot() throws Exception {
        JSONObject game = game("9109");
        game.getJSONObject("realname_authentication").put("login_setting", 0);
        game.getJSONObject("underage").put("login_setting", 0);
        game.getJSONObject("ad_setting").put("pop_num", 2);
        initThroughHost();
        backend.afterLogin.setAd(game.getString("resource_id"), 1, "<p>首充双倍</p>");
        backend.afterLogin.setAd(game.getString("resource_id"), 2, "<p>VIP专享</p>");
        loginAs("ad01", "secret1");
        DialogFragment ad = awaitDialog("PopAdvDialog");
        // The login ad loads position 1's HTML through loadDataWithBaseURL.
        assertEquals("<p>首充双倍</p>",
                shadowOf((WebView) view(ad, "wv_adv_content")).getLastLoadDataWithBaseURL().data);
        closeIcon(ad).performClick();
        assertNull(dialogOrNull("PopAdvDialog"));

        // once a day: not at the next login, again a day later
        loginAs("ad01", "secret1");
        // This login comes the same day as the ad's last showing, so settle lets the ad request
        // finish and no ad may appear.
        settle();
        assertNull(dialogOrNull("PopAdvDialog"));
        // dayPasses moves the recorded showing a day back, so the next login counts as a new day.
        dayPasses();
        loginAs("ad01", "secret1");
        ad = awaitDialog("PopAdvDialog");
        tap(ad, "cb_adv_no_show");
        closeIcon(ad).performClick();
        // The ticked box is stored as key_is_no_show_adv when the ad closes.
        assertTrue(PreferenceUtils.getBoolean(activity, "key_is_no_show_adv", false));

        dayPasses();
        loginAs("ad01", "secret1");
        settle();
        // A day later, with the box ticked, the login ad stays away.
        assertNull(dialogOrNull("PopAdvDialog"));

        // the VIP screen's ad is asked for all the same, without the box
        AdManager.getInstance().showRechargeAd(activity);
        // showRechargeAd loads position 2 even with the box ticked, and its ad hides the box.
        ad = awaitDialog("PopAdvDialog");
        assertEquals("<p>VIP专享</p>",
                shadowOf((WebView) view(ad, "wv_adv_content")).getLastLoadDataWithBaseURL().data);
        assertEquals(View.GONE, view(ad, "cb_adv_no_show").getVisibility());
    }

    @Test
    public void noticeBoardShowsAfterLoginUntilTheUserTicksDontShowAgain() throws Exception {
        JSONObject game = game("9110");
        initThroughHost();
        String resourceId = game.getString("resource_id");
        // The notice carries id 7; a notice with a new id shows again even to a user who ticked.
        backend.afterLogin.setNotice(resourceId, "7", "停服维护公告", "<p>今晚<b>22点</b>维护</p>");
        loginOnScreen("board01", "secret1");
        DialogFragment notice = awaitDialog("NoticeAfterLoginDialog");
        assertEquals("停服维护公告", ((TextView) view(notice, "notice_title")).getText().toString());
        // The content is rendered from HTML, so the tags are dropped; trim removes whitespace
        // around the rendered text.
        assertEquals("今晚22点维护", ((TextView) view(notice, "notice_content")).getText().toString().trim());
        tap(notice, "notice_checkbox");
        tap(notice, "notice_bntClose");
        assertNull(dialogOrNull("NoticeAfterLoginDialog"));
        assertNotNull("the real-name screen stays", dialogOrNull("UserAuthenticationDialog"));

        LewanSDK.getInstance().loginOut();
        loginOnScreen("board01", "secret1");
        settle();
        // The user who ticked the box sees no board at the next login for the same notice.
        assertNull(dialogOrNull("NoticeAfterLoginDialog"));

        // another user's first login shows it; a new notice shows again to the one who ticked
        LewanSDK.getInstance().loginOut();
        loginOnScreen("board02", "secret1");
        // Another user's first login shows the board, since the tick is not shared between users.
        tap(awaitDialog("NoticeAfterLoginDialog"), "notice_bntClose");
        backend.afterLogin.setNotice(resourceId, "8", "新版本公告", "<p>新版本上线</p>");
        LewanSDK.getInstance().loginOut();
        loginOnScreen("board01", "secret1");
        notice = awaitDialog("NoticeAfterLoginDialog");
        // Notice 8 shows to board01 again despite the earlier tick, which covered notice 7 only.
        assertEquals("新版本公告", ((TextView) view(notice, "notice_title")).getText().toString());
    }

    @Test
    public void unreadMessagesAreKeptAfterLoginAndFetchedAgainEveryHalfHour() throws Exception {
        initThroughHost();
        JSONObject account = backend.accounts.register("msg01", "secret1");
        backend.afterLogin.messages.add(account, "1", "系统通知", "欢迎来到示例游戏");
        // This message is marked read, so two of the three messages count as unread.
        backend.afterLogin.messages.add(account, "1", "活动通知", "首充双倍").put("is_read", 1);
        backend.afterLogin.messages.add(account, "2", "客服回复", "问题已处理");
        loginOnScreen("msg01", "secret1");
        String sizeKey = "key_cache_lewan_size_mesage=" + account.getString("short_uid");
        // The unread count is cached per short_uid, and the test waits for it because the fetch
        // follows login asynchronously.
        await(() -> PreferenceUtils.getInt(activity, sizeKey, 0) == 2);
        List<LeWanMessage> cached = JSON.parseArray(PreferenceUtils.getString(activity,
                "key_cache_lewan_list_mesage=" + account.getString("short_uid")), LeWanMessage.class);
        // The cached list keeps the two unread messages in the order they were added.
        assertEquals("欢迎来到示例游戏", cached.get(0).getContent());
        assertEquals("问题已处理", cached.get(1).getContent());
        new MainActivity().show(activity.getFragmentManager(), "MainActivity");
        // With unread messages the panel shows its sdk_msg_sign badge.
        assertEquals(View.VISIBLE, view(dialog("MainActivity"), "sdk_msg_sign").getVisibility());

        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // Login also schedules a repeating alarm every 30 minutes (1,800,000 ms), and its
        // PendingIntent must carry FLAG_IMMUTABLE.
        assertEquals(30 * 60 * 1000L, alarm.getIntervalMs());
        assertEquals(PendingIntent.FLAG_IMMUTABLE, shadowOf(alarm.operation).getFlags() & PendingIntent.FLAG_IMMUTABLE);
        Intent push = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(MsgPushService.class.getName(), push.getComponent().getClassName());
        backend.afterLogin.messages.add(account, "1", "系统通知", "新区今日开服");
        // The alarm's service is started by hand, as the alarm would start it; it fetches again,
        // and the new unread message raises the cached count to 3.
        Robolectric.buildService(MsgPushService.class, push).create().startCommand(0, 1);
        await(() -> PreferenceUtils.getInt(activity, sizeKey, 0) == 3);
    }

    // ---- helpers: the open screens and their views ----

    /** The manifest's game under a resource id of its own: the stand-in's ads and notices outlive a test. */
    JSONObject game(String resourceId) {
        JSONObject game = backend.addGame("10001", "示例游戏");
        // A separate resource_id for each test keeps the ads and notices set on the backend in one
        // test from reaching another.
        game.put("resource_id", resourceId);
        return game;
    }

    /** The game logs in through LewanSDK.startLogin, the user on the login screen. */
    void loginOnScreen(String username, String password) throws InterruptedException {
        // Registers the account on first use only, so repeated logins reuse it, and grants the
        // phone-state and storage permissions.
        grantAndRegister(username, password);
        List<UserInfoBean> loggedIn = new ArrayList<>();
        LewanSDK.getInstance().startLogin(activity, new LoginCallbackListener() {
            @Override
            public void onSuccess(UserInfoBean user) {
                loggedIn.add(user);
            }

            @Override
            public boolean onFail(String msg) {
                return false;
            }

            @Override
            public void onCancel() {
            }
        });
        typeLogin(username, password);
        // The login screen answers asynchronously, so the test waits for the success callback.
        await(() -> !loggedIn.isEmpty());
    }

    void grantAndRegister(String username, String password) {
        if (backend.accounts.find(username) == null) {
            backend.accounts.register(username, password);
        }
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Agrees to the terms when they are asked, then logs in on the login screen. */
    void typeLogin(String username, String password) {
        // The terms dialog may or may not be shown, so it is agreed to only when present.
        DialogFragment tips = dialogOrNull("UserAgreementTipsDialog");
        if (tips != null) {
            tap(tips, "privacy_notice_btn1");
        }
        DialogFragment login = dialog("LoginNewDialog");
        text(login, "et_account", username);
        text(login, "et_password", password);
        tap(login, "tv_login");
    }

    /** Moves the login ad's last showing a day back. */
    void dayPasses() {
        // The stored time moves back 86,400,000 ms; with no value stored, the default 0 becomes
        // −86,400,000.
        PreferenceUtils.putLong(activity, "key_last_show_adv_time",
                PreferenceUtils.getLong(activity, "key_last_show_adv_time", 0L) - 24 * 60 * 60 * 1000L);
    }

    /** Logs in as the host does: UserAdapter.login, then the user on the login screen. */
    void loginThroughHost(String username, String password) throws InterruptedException {
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(com.quicksdk.entity.UserInfo userInfo) {
                // Host-side login results go into notified as text lines, which the wait below
                // matches.
                notified.add("login " + userInfo.getUID());
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFailed(String message, String trace) {
                notified.add("login failed " + message);
            }
        });
        grantAndRegister(username, password);
        UserAdapter.getInstance().login(activity);
        typeLogin(username, password);
        // Both the success and the failure lines start with "login", so the wait ends on either
        // outcome.
        await(() -> notified.stream().anyMatch(line -> line.startsWith("login")));
    }

    /** The per-user count of a prompt (suffix RealNameAuthentication or UnderAgeProtectNotice). */
    int count(String uid, String suffix) {
        // The key is the encrypted string of uid + app id + suffix, and an absent key reads as 0.
        return PreferenceUtils.getInt(activity, EncryptUtils.encrypt(
                uid + SdkInitManager.getInstance().getConfig().getAppid() + suffix), 0);
    }

    /** Lets pending answers arrive (for checking that something does not open). */
    void settle() throws InterruptedException {
        // Thirty rounds of idling plus a 10 ms sleep, about 300 ms in all, let answers from
        // background threads post to the main looper and run.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Pending fragment transactions run last, so a dialog shown by the last answer is already
        // attached.
        activity.getFragmentManager().executePendingTransactions();
    }

    DialogFragment awaitDialog(String tag) throws InterruptedException {
        await(() -> dialogOrNull(tag) != null);
        return dialogOrNull(tag);
    }

    /** The title bar's close icon. */
    View closeIcon(DialogFragment dialog) {
        // Child 1 of the title bar is the close icon; ActionTest taps child 0 for back.
        return ((ViewGroup) view(dialog, "tbl_account_layout")).getChildAt(1);
    }

    DialogFragment dialogOrNull(String tag) {
        // Idling first runs posted work that may show the dialog; null means no fragment with that
        // tag is attached.
        shadowOf(Looper.getMainLooper()).idle();
        activity.getFragmentManager().executePendingTransactions();
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    DialogFragment dialog(String tag) {
        DialogFragment dialog = dialogOrNull(tag);
        assertNotNull(tag, dialog);
        return dialog;
    }

    View view(DialogFragment dialog, String id) {
        View view = dialog.getDialog().findViewById(
                activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
        // The id goes into the assertion's message, so a wrong name fails clearly here rather than
        // with a NullPointerException later.
        assertNotNull(id, view);
        return view;
    }

    void tap(DialogFragment dialog, String id) {
        // Idling after the click lets posted results of the tap run before the next check.
        view(dialog, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The text is set directly, with no key events, so only what the screen reads on submit is
     * exercised.
     */
    void text(DialogFragment dialog, String id, String text) {
        ((TextView) view(dialog, id)).setText(text);
    }
}
