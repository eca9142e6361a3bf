package com.jalvaza.sdk;

import android.app.DialogFragment;

import com.jalvaza.sdk.controller.SdkInitManager;
import com.jalvaza.sdk.publics.callback.IExitGameListenter;
import com.quicksdk.apiadapter.lewanyouxi.SdkAdapter;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static com.jalvaza.sdk.LoginTest.prepare;
import static com.jalvaza.sdk.LoginTest.screen;
import static com.jalvaza.sdk.LoginTest.showing;
import static com.jalvaza.sdk.LoginTest.tap;
import static com.jalvaza.sdk.LoginTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J11 exit through the host's SdkAdapter.exit. */
public class LoginExitTest extends SdkTestBase {

    @Test
    public void hostExitShowsTheQuitDialogWhoseExitReleasesTheSdk() throws Exception {
        prepare(this, true);
        SdkAdapter.getInstance().exit(activity);
        DialogFragment quit = screen(activity, "QuitGameDialog");
        tap(quit, "iv_close");
        assertFalse(showing(quit));
        assertEquals("[init ok]", notified.toString());
        assertTrue(SdkInitManager.getInstance().isInitialized());

        SdkAdapter.getInstance().exit(activity);
        tap(screen(activity, "QuitGameDialog"), "tv_game_exit");
        assertEquals("[init ok, exit]", notified.toString());
        assertFalse(SdkInitManager.getInstance().isInitialized());
    }

    @Test
    public void theGameHearsBackOnCloseAndOnlyExitOnExit() throws Exception {
        prepare(this, true);
        List<String> heard = new ArrayList<>();
        IExitGameListenter game = new IExitGameListenter() {
            @Override
            public void onExitGame() {
                heard.add("exit");
            }

            @Override
            public void onBackGame() {
                heard.add("back");
            }
        };
        LewanSDK.getInstance().showExitGameDialog(activity, game);
        tap(screen(activity, "QuitGameDialog"), "iv_close");
        LewanSDK.getInstance().showExitGameDialog(activity, game);
        tap(screen(activity, "QuitGameDialog"), "tv_game_exit");
        assertEquals("[back, exit]", heard.toString());
    }

    @Test
    public void withoutTheQuitPopupOrInitExitAsksWithThePlainWarning() throws Exception {
        SdkAdapter.getInstance().exit(activity);
        DialogFragment ask = screen(activity, "BaseWarnDialog");
        assertEquals("是否退出游戏？", text(ask, "tv_warn_content"));
        assertEquals("退出", text(ask, "tv_warn_enSure"));
        tap(ask, "tv_warn_cancel");
        assertFalse(showing(ask));

        prepare(this, true, game -> game.put("quit_popup_set", 0));
        SdkAdapter.getInstance().exit(activity);
        tap(screen(activity, "BaseWarnDialog"), "tv_warn_enSure");
        assertEquals("[init ok, exit]", notified.toString());
        assertFalse(SdkInitManager.getInstance().isInitialized());
    }
}
