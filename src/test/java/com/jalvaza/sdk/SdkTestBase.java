package com.jalvaza.sdk;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;

import com.jalvaza.sdk.controller.AccountManager;
import com.jalvaza.sdk.controller.SdkInitManager;
import com.jalvaza.sdk.mvp.view.dialog.DialogStack;
import com.jalvaza.sdk.publics.bean.UserInfoBean;
import com.jalvaza.sdk.publics.callback.LoginCallbackListener;
import com.quicksdk.QuickSDK;
import com.quicksdk.notifier.InitNotifier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Stack;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the SDK in a plain game Activity against the backend stand-in, which holds the manifest's
 * game (appid 10001). Each test ends with releaseLewanSdk, so the singletons start again.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected BackendServer backend;
    protected Activity activity;
    /** What the host's notifiers received, one line a call. */
    protected final List<String> notified = new ArrayList<>();

    @Before
    public void startSdkHost() throws Exception {
        // Stored users, screenshots and logs go to the test's own external storage, not the host's /data.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Each test gets a fresh backend.
        backend = BackendServer.start();
        // appid 10001 matches the manifest's game.
        backend.addGame("10001", "示例游戏");
        // setup runs the activity's lifecycle up to resumed.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The notifier is set before any init, so every init result is recorded.
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                notified.add("init ok");
            }

            @Override
            public void onFailed(String message, String trace) {
                notified.add("init failed " + message);
            }
        });
    }

    /**
     * DialogStack is a static that outlives the test's activity: its dialogs are dropped (their
     * windows go with the activity), so the next test's screens don't land in them.
     */
    @After
    public void releaseSdk() throws Exception {
        // The stack is a private static, so it is reached by reflection.
        Field stack = DialogStack.class.getDeclaredField("dialogStack");
        stack.setAccessible(true);
        // It stays null when no dialog was ever pushed.
        if (stack.get(null) != null) ((Stack<?>) stack.get(null)).clear();
        LewanSDK.getInstance().releaseLewanSdk();
    }

    /** Runs the main looper until done holds; the HTTP answers arrive on it. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 10 ms give about 5 s, plus the looper's own work.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The condition is checked once more, so a condition never met fails as "timed out".
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Logs in the way the login screen's button does (AccountManager.loginByCredentials, password
     * remembered), registering the account with the backend first if it has none. The game's
     * login listener gets the result.
     */
    protected UserInfoBean loginAs(String username, String password) throws InterruptedException {
        // An account the test registered itself is kept, along with its settings such as
        // vip_level.
        if (backend.accounts.find(username) == null) {
            backend.accounts.register(username, password);
        }
        // The array lets the listener hand out the user.
        final UserInfoBean[] loggedIn = new UserInfoBean[1];
        AccountManager.getInstance().setLoginListener(new LoginCallbackListener() {
            @Override
            public void onSuccess(UserInfoBean user) {
                loggedIn[0] = user;
            }

            @Override
            public boolean onFail(String msg) {
                // A failed login leaves loggedIn empty, so the await times out.
                return false;
            }

            @Override
            public void onCancel() {
            }
        });
        AccountManager.getInstance().loginByCredentials(activity, username, password, true, null);
        await(() -> loggedIn[0] != null);
        return loggedIn[0];
    }

    /** Initialises through the host's SdkAdapter and waits for the init notifier. */
    protected void initThroughHost() throws InterruptedException {
        com.quicksdk.apiadapter.lewanyouxi.SdkAdapter.getInstance().init(activity);
        // Any notifier line counts, success or failure; the failure text shows in the assertion
        // message.
        await(() -> !notified.isEmpty());
        assertTrue(notified.toString(), SdkInitManager.getInstance().isInitialized());
    }
}
