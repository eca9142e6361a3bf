/*
 * Tests the login, logout and switch-account flows a game drives through UserAdapter. It also
 * holds the static helpers the other Login*Test classes import. prepare wires the host's login,
 * logout and exit notifiers into notified and initialises, and must run before anything else.
 * After init, notified.get(0) is the init entry, so login outcomes are awaited as notified growing
 * past one. screen, tap, type and text find views by resource name. Each idles the main looper as
 * needed, so assertions see the UI after posted work has run.
 */
package com.jalvaza.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.controller.AccountManager;
import com.jalvaza.sdk.controller.UserInfoStore;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.mvp.view.usercenter.UserCenterDialog;
import com.jalvaza.sdk.util.PreferenceUtils;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.lewanyouxi.UserAdapter;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login through the host's UserAdapter and the login screens, logout and switch account.
 * The static helpers (screens, taps, the host's notifiers) serve the other Login*Test files.
 */
public class LoginTest extends SdkTestBase {

    /**
     * prepare grants both of these; the permission test denies both to force the runtime request.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void hostLoginAgreesOnceThenLogsInOnTheLoginScreen() throws Exception {
        // With false the agreement is not yet accepted, so the host's login first shows
        // UserAgreementTipsDialog.
        prepare(this, false);
        JSONObject account = backend.accounts.register("hero01", "secret1");
        UserAdapter.getInstance().login(activity);

        DialogFragment tips = screen(activity, "UserAgreementTipsDialog");
        TextView content = (TextView) view(tips, "privacy_notice_content");
        // The notice text carries clickable spans: the first opens the service protocol page and
        // the second the privacy page, each in WeChatPayWebDialog with the address in its webUrl
        // argument.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        // Called before each span click because the shared double-tap guard would swallow a second
        // click made too soon after the first.
        pastDoubleTapGuard();
        links[0].onClick(content);
        assertEquals("https://user.portal.example/nativeapp/page/protocol",
                screen(activity, "WeChatPayWebDialog").getArguments().getString("webUrl"));
        pastDoubleTapGuard();
        links[1].onClick(content);
        assertEquals("https://api.gamehub.example/v1/page/privacy",
                screen(activity, "WeChatPayWebDialog").getArguments().getString("webUrl"));
        // Only pressing privacy_notice_btn1 stores the agreement; opening the links leaves it
        // unset.
        assertFalse(PreferenceUtils.getBoolean(activity, "key_is_agree_service_policy", false));
        tap(tips, "privacy_notice_btn1");
        assertTrue(PreferenceUtils.getBoolean(activity, "key_is_agree_service_policy", false));

        DialogFragment login = screen(activity, "LoginNewDialog");
        type(login, "et_account", "hero01");
        type(login, "et_password", "secret1");
        tap(login, "tv_login");
        // notified.get(0) is init, so a size above one means the login result has arrived.
        await(() -> notified.size() > 1);

        JSONObject held = backend.accounts.find("hero01");
        // The token is read from the backend record after login, and the same value must reach the
        // host's notifier and AccountManager.
        assertEquals("login " + account.getString("uid") + " " + held.getString("token"), notified.get(1));
        assertEquals(held.getString("token"), AccountManager.getInstance().getToken());
        assertEquals(account.getString("uid"), UserAdapter.getInstance().getUserInfo(activity).getUID());
        // The short uid, not the full uid, is what is kept in preferences under key_user_uid.
        assertEquals(account.getString("short_uid"), PreferenceUtils.getStringOrEmpty(activity, "key_user_uid"));
        UserInfo stored = UserInfoStore.getInstance().getAllUsers().get(0);
        assertEquals("hero01", stored.getUsername());
        assertEquals("secret1", stored.getPassword());
        assertFalse(showing(login));

        // Agreed once: the next login opens the login screen at once, prefilled.
        UserAdapter.getInstance().login(activity);
        DialogFragment again = screen(activity, "LoginNewDialog");
        assertEquals("hero01", text(again, "et_account"));
        assertNull(activity.getFragmentManager().findFragmentByTag("UserAgreementTipsDialog"));
    }

    @Test
    public void thePermissionAnswerTheGameHandsOnDecidesTheLogin() throws Exception {
        prepare(this, false);
        // With the permissions denied, login asks for them with request code 100 before showing
        // any agreement.
        shadowOf(activity.getApplication()).denyPermissions(PERMISSIONS);
        UserAdapter.getInstance().login(activity);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, asked.requestCode);
        assertNull(activity.getFragmentManager().findFragmentByTag("UserAgreementTipsDialog"));

        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // The game passes the result on through LewanSDK; two denials end the login with a failure
        // reported to the host.
        LewanSDK.getInstance().onRequestPermissionsResult(100, asked.requestedPermissions, denied);
        assertEquals("login failed 登陆失败:权限申请失败", notified.get(1));

        UserAdapter.getInstance().login(activity);
        asked = shadowOf(activity).getLastRequestedPermission();
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        // With both granted, login continues to the agreement tips and reports nothing new, so
        // notified stays at init plus the earlier failure.
        LewanSDK.getInstance().onRequestPermissionsResult(100, asked.requestedPermissions, granted);
        assertTrue(showing(screen(activity, "UserAgreementTipsDialog")));
        assertEquals(2, notified.size());
    }

    @Test
    public void loginScreenRejectsEmptyAndShortInputAndShowsAWrongPasswordsError() throws Exception {
        prepare(this, true);
        backend.accounts.register("hero02", "secret2");
        UserAdapter.getInstance().login(activity);
        DialogFragment login = screen(activity, "LoginNewDialog");

        // Input is checked locally in this order: empty account, empty password, then a password
        // under six characters.
        tap(login, "tv_login");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        type(login, "et_account", "hero02");
        tap(login, "tv_login");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(login, "et_password", "12345");
        tap(login, "tv_login");
        assertEquals("密码长度为6-20位", ShadowToast.getTextOfLatestToast());

        // A wrong password is refused by the backend. The button is enabled again and the screen
        // stays open, and neither a login notice nor a token appears.
        type(login, "et_password", "secret9");
        tap(login, "tv_login");
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(view(login, "tv_login").isEnabled());
        assertTrue(showing(login));
        assertEquals(1, notified.size());
        assertNull(AccountManager.getInstance().getToken());
    }

    @Test
    public void storedAccountsFillTheFormAndThePickerSelectsAndDeletes() throws Exception {
        prepare(this, true);
        // Two logins leave two stored accounts; the most recent one, beta0001, prefills the form
        // with its saved password.
        loginAs("alpha01", "secret1");
        loginAs("beta0001", "secret2");
        UserAdapter.getInstance().login(activity);
        DialogFragment login = screen(activity, "LoginNewDialog");
        assertEquals("beta0001", text(login, "et_account"));
        assertEquals("secret2", text(login, "et_password"));
        assertTrue(((CheckBox) view(login, "cb_savePwd")).isChecked());
        // While the password comes from the store, the show-password box is disabled.
        assertFalse(view(login, "cb_passowrd").isEnabled());

        tap(login, "rl_account_layout");
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView rows = (ListView) popup.getContentView();
        // The picker lists newest first, so alpha01 is at position 1.
        assertEquals(2, rows.getAdapter().getCount());
        View alphaRow = rows.getAdapter().getView(1, null, rows);
        assertEquals("最近登录：示例游戏", text(alphaRow, "tv_last_login_game"));
        rows.performItemClick(alphaRow, 1, 1);
        assertEquals("alpha01", text(login, "et_account"));
        assertEquals("secret1", text(login, "et_password"));

        // Deleting the account in the form removes it from the device and clears the form.
        view(alphaRow, "iv_delete").performClick();
        List<UserInfo> users = UserInfoStore.getInstance().getAllUsers();
        assertEquals(1, users.size());
        assertEquals("beta0001", users.get(0).getUsername());
        assertEquals("", text(login, "et_account"));
        assertEquals("", text(login, "et_password"));

        // Show password, and a login without "save password" keeps no password on the device.
        TextView password = (TextView) view(login, "et_password");
        ((CheckBox) view(login, "cb_passowrd")).setChecked(true);
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        ((CheckBox) view(login, "cb_passowrd")).setChecked(false);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        type(login, "et_account", "beta0001");
        type(login, "et_password", "secret2");
        ((CheckBox) view(login, "cb_savePwd")).setChecked(false);
        tap(login, "tv_login");
        await(() -> notified.size() > 1);
        assertEquals("", UserInfoStore.getInstance().getAllUsers().get(0).getPassword());
    }

    @Test
    public void hostLogoutAndTheUserCentersSwitchRowEndTheSession() throws Exception {
        prepare(this, true);
        hostLogin(this, "hero03", "secret3");
        UserAdapter.getInstance().logout(activity);
        // Logout must reach the host and clear the user and token in AccountManager as well as the
        // host-side user info.
        assertEquals("logout", notified.get(notified.size() - 1));
        assertNull(AccountManager.getInstance().getUserInfo());
        assertNull(AccountManager.getInstance().getToken());
        assertNull(UserAdapter.getInstance().getUserInfo(activity));

        hostLogin(this, "hero03", "secret3");
        // Only notices after this index are compared, so the earlier logins and logout do not
        // count.
        int before = notified.size();
        UserCenterDialog.newInstance().show(activity.getFragmentManager(), "UserCenterDialog");
        DialogFragment center = screen(activity, "UserCenterDialog");
        tap(center, "ll_switch_account");
        DialogFragment ask = screen(activity, "BaseWarnDialog");
        assertEquals("是否切换账号？", text(ask, "tv_warn_content"));
        tap(ask, "tv_warn_enSure");
        // Confirming the switch reports exactly one logout, and the user center closes.
        assertEquals("[logout]", notified.subList(before, notified.size()).toString());
        assertNull(AccountManager.getInstance().getUserInfo());
        assertNull(UserAdapter.getInstance().getUserInfo(activity));
        assertFalse(showing(center));
    }

    // ---- helpers shared by the Login*Test files ----

    /**
     * Grants the login permissions, turns the real-name popup after login off (AfterLoginTest
     * tests it), registers the host's login, logout and exit notifiers (lines in test.notified),
     * initialises through the host and, if agreed, stores the user agreement as accepted.
     */
    static void prepare(SdkTestBase test, boolean agreed) throws InterruptedException {
        // An empty consumer keeps the game's flags as addGame sets them.
        prepare(test, agreed, game -> { });
    }

    /** As above, the game's init flags changed by gameFlags first. */
    static void prepare(SdkTestBase test, boolean agreed, Consumer<JSONObject> gameFlags) throws InterruptedException {
        shadowOf(test.activity.getApplication()).grantPermissions(PERMISSIONS);
        // The game is registered under id 10001 with the name that later shows in account rows and
        // card file names.
        JSONObject game = test.backend.addGame("10001", "示例游戏");
        game.getJSONObject("realname_authentication").put("login_setting", 0);
        // gameFlags runs after the defaults are set, so it can override them, such as
        // quit_popup_set in LoginExitTest.
        gameFlags.accept(game);
        // Every notice is one line in the shared list: "login <uid> <token>", "login cancel",
        // "login failed <message>", "logout", "exit", or the matching failure.
        List<String> notified = test.notified;
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(com.quicksdk.entity.UserInfo userInfo) {
                notified.add("login " + userInfo.getUID() + " " + userInfo.getToken());
            }

            @Override
            public void onCancel() {
                notified.add("login cancel");
            }

            @Override
            public void onFailed(String message, String trace) {
                notified.add("login failed " + message);
            }
        });
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                notified.add("logout");
            }

            @Override
            public void onFailed(String message, String trace) {
                notified.add("logout failed " + message);
            }
        });
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                notified.add("exit");
            }

            @Override
            public void onFailed(String message, String trace) {
                notified.add("exit failed " + message);
            }
        });
        // The notifiers are registered before init, so nothing reported from init on is missed.
        test.initThroughHost();
        if (agreed) {
            PreferenceUtils.put(test.activity, "key_is_agree_service_policy", true);
        }
    }

    /** The host's login on the login screen (registering the account first if needed). */
    static void hostLogin(SdkTestBase test, String name, String password) throws InterruptedException {
        // The account is registered only when missing, so repeated calls with one name reuse the
        // same account.
        if (test.backend.accounts.find(name) == null) {
            test.backend.accounts.register(name, password);
        }
        // Remembering the size before login lets the check below read this login's own notice,
        // whatever came earlier.
        int before = test.notified.size();
        UserAdapter.getInstance().login(test.activity);
        DialogFragment login = screen(test.activity, "LoginNewDialog");
        type(login, "et_account", name);
        type(login, "et_password", password);
        tap(login, "tv_login");
        await(() -> test.notified.size() > before);
        assertTrue(test.notified.get(before), test.notified.get(before).startsWith("login "));
    }

    /** The screen last shown under tag, after the pending fragment transactions ran. */
    static DialogFragment screen(Activity activity, String tag) {
        // DialogFragment.show only commits a transaction. Without the idle and
        // executePendingTransactions, findFragmentByTag could miss a screen that was just shown.
        shadowOf(Looper.getMainLooper()).idle();
        activity.getFragmentManager().executePendingTransactions();
        DialogFragment screen = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, screen);
        return screen;
    }

    /** Waits out BaseDialogNewView's double-tap guard, a static that every screen shares. */
    static void pastDoubleTapGuard() {
        // The looper clock is advanced half a second at a time while the guard still reports a
        // double click, then one more second before returning.
        while (BaseDialogNewView.isDoubleClick()) {
            shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        }
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    static boolean showing(DialogFragment screen) {
        shadowOf(Looper.getMainLooper()).idle();
        // False when the fragment is detached, has no dialog, or its dialog is hidden.
        return screen.isAdded() && screen.getDialog() != null && screen.getDialog().isShowing();
    }

    static View view(DialogFragment screen, String id) {
        return view(screen.getDialog().getWindow().getDecorView(), id);
    }

    static View view(View root, String id) {
        // Ids are resolved by name in the app's package, so the tests need no generated R class.
        int res = root.getResources().getIdentifier(id, "id", root.getContext().getPackageName());
        View view = root.findViewById(res);
        assertNotNull(id, view);
        return view;
    }

    /** The view under root showing exactly text. */
    static View viewWithText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches views whose text contains text, ignoring case; the first match
        // is returned.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertFalse(text, found.isEmpty());
        return found.get(0);
    }

    static void tap(DialogFragment screen, String id) {
        // performClick returns true only when a click listener ran, so a tap on a view with no
        // handler fails the test; the idle then runs the work the click posted.
        assertTrue(id, view(screen, id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(DialogFragment screen, String id, String text) {
        ((TextView) view(screen, id)).setText(text);
    }

    static String text(DialogFragment screen, String id) {
        return ((TextView) view(screen, id)).getText().toString();
    }

    static String text(View root, String id) {
        // The same as the screen variant but under any root view, such as a row of a list or
        // picker.
        return ((TextView) view(root, id)).getText().toString();
    }
}
