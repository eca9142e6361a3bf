/*
 * Tests of SDK init, its callbacks, release and the host adapter's lifecycle entry points. Init
 * runs either through the host, whose notifier results land in notified, or through initLewanSDK
 * with a callback that appends to results. getSdkVersion is null before init and after release,
 * and holds a value once init succeeds, 2.4.2 or 2.4.3 depending on the config used.
 */
package com.jalvaza.sdk;

import android.app.Activity;
import android.content.pm.ApplicationInfo;

import com.jalvaza.sdk.controller.SdkInitManager;
import com.jalvaza.sdk.publics.callback.InitCallback;
import com.quicksdk.apiadapter.lewanyouxi.ActivityAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Init, the version before and after it, release and the host's lifecycle calls. */
public class InitTest extends SdkTestBase {

    /**
     * Callback outcomes are appended in order: "ok" for success, or the failure message. Tests
     * read them by index.
     */
    private final List<String> results = new ArrayList<>();

    private final InitCallback callback = new InitCallback() {
        @Override
        public void onSuccess() {
            results.add("ok");
        }

        @Override
        public void onFail(String msg) {
            results.add(msg);
        }
    };

    @Test
    public void hostInitReadsTheManifestConfigAndReportsToTheInitNotifier() throws Exception {
        assertNull(LewanSDK.getInstance().getSdkVersion());
        initThroughHost();
        assertEquals("[init ok]", notified.toString());
        assertEquals("10001", SdkInitManager.getInstance().getConfig().getAppid());
        assertEquals("2.4.2", LewanSDK.getInstance().getSdkVersion());
        // Init also sends a stat call for appid 10001 asynchronously, so the test waits for it.
        await(() -> backend.statCalls.containsKey("10001"));
    }

    @Test
    public void assetsConfigIsUsedAndAServerErrorCodeFailsInit() throws Exception {
        // The assets config names appid 10002, which the backend has no game for yet. Init fails
        // with the server's message and the manager stays uninitialized.
        LewanSDK.getInstance().setConfigParameterForAssets(true);
        LewanSDK.getInstance().initLewanSDK(activity, callback);
        await(() -> !results.isEmpty());
        assertEquals("游戏不存在", results.get(0));
        assertFalse(SdkInitManager.getInstance().isInitialized());

        // After release, registering game 10002 lets the same assets config succeed, and the
        // version then reads 2.4.3.
        LewanSDK.getInstance().releaseLewanSdk();
        backend.addGame("10002", "示例游戏二");
        LewanSDK.getInstance().setConfigParameterForAssets(true);
        LewanSDK.getInstance().initLewanSDK(activity, callback);
        await(() -> results.size() == 2);
        assertEquals("ok", results.get(1));
        assertEquals("2.4.3", LewanSDK.getInstance().getSdkVersion());
    }

    @Test
    public void configWithoutAppidFailsWithItsMessage() {
        ApplicationInfo info = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo;
        // Removing LEWAN_APPID from the manifest meta-data makes init fail before any request. The
        // message is in results at once, with no wait.
        info.metaData.remove("LEWAN_APPID");
        LewanSDK.getInstance().initLewanSDK(activity, callback);
        assertEquals("[乐玩SDK初始化失败，请检查配置参数,参数LEWAN_APPID为空!]", results.toString());
    }

    @Test
    public void releaseUndoesInitAndTheHostLifecycleKeepsItUntilThen() throws Exception {
        ActivityAdapter host = ActivityAdapter.getInstance();
        host.onApplicationInit(activity.getApplicationContext());
        // After onApplicationInit, getResId resolves resource names. getResId returning 0 would
        // mean the name was not found.
        assertNotEquals(0, ActivityAdapter.getResId("lewan_white", "color"));
        host.onCreate(activity);
        initThroughHost();
        host.onStart(activity);
        host.onResume(activity);
        host.onPause(activity);
        host.onStop(activity);
        host.onRestart(activity);
        // The version holds through every lifecycle call up to onDestroy.
        assertEquals("2.4.2", LewanSDK.getInstance().getSdkVersion());
        host.onDestroy(activity);

        // Release undoes init even after the host's onDestroy.
        LewanSDK.getInstance().releaseLewanSdk();
        assertFalse(SdkInitManager.getInstance().isInitialized());
        assertNull(LewanSDK.getInstance().getSdkVersion());
    }

    @Test
    public void aRecreatedHostActivityStillFindsTheResources() {
        ActivityAdapter host = ActivityAdapter.getInstance();
        host.onApplicationInit(activity.getApplicationContext());
        host.onCreate(activity);
        host.onDestroy(activity); // e.g. rotation: the application lives on, no second onApplicationInit
        // A new activity instance is created after the destroy, and the resource lookup set up by
        // onApplicationInit still resolves names.
        host.onCreate(Robolectric.buildActivity(Activity.class).setup().get());
        assertNotEquals(0, ActivityAdapter.getResId("lewan_white", "color"));
    }
}
