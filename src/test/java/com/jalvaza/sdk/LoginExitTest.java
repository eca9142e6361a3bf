/*
 * Drives the exit flows through the entry points a game calls: the host adapter's exit and
 * LewanSDK's showExitGameDialog. Each opens a screen found by its fragment tag. Screens are
 * fetched with screen, which idles the main looper and runs pending fragment transactions. They
 * are clicked with tap, which idles again, so each assertion sees the state after the click's
 * posted work. Results are read from notified, which the host notifiers fill, and from the
 * listener built by heardBy.
 */
package com.jalvaza.sdk;

import android.app.Dialog;
import android.app.DialogFragment;
import android.view.KeyEvent;

import com.jalvaza.sdk.controller.SdkInitManager;
import com.jalvaza.sdk.publics.callback.IExitGameListenter;
import com.quicksdk.apiadapter.lewanyouxi.SdkAdapter;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static com.jalvaza.sdk.FloatTest.click;
import static com.jalvaza.sdk.FloatTest.dialog;
import static com.jalvaza.sdk.FloatTest.tapBall;
import static com.jalvaza.sdk.LoginTest.prepare;
import static com.jalvaza.sdk.LoginTest.screen;
import static com.jalvaza.sdk.LoginTest.showing;
import static com.jalvaza.sdk.LoginTest.tap;
import static com.jalvaza.sdk.LoginTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Exit through the host's SdkAdapter.exit. */
public class LoginExitTest extends SdkTestBase {

    @Test
    public void hostExitShowsTheQuitDialogWhoseExitReleasesTheSdk() throws Exception {
        // With true the agreement is stored as accepted, and notified starts as [init ok], which
        // the string asserts below build on.
        prepare(this, true);
        SdkAdapter.getInstance().exit(activity);
        DialogFragment quit = screen(activity, "QuitGameDialog");
        // The quit window's height must equal the lewan_dp_190 dimension in pixels. getIdentifier
        // resolves it by name and package, and the cast truncates the float size to match the int
        // layout height.
        assertEquals((int) activity.getResources().getDimension(activity.getResources().getIdentifier(
                "lewan_dp_190", "dimen", activity.getPackageName())), quit.getDialog().getWindow().getAttributes().height);
        // Closing with iv_close only hides the screen: the host hears nothing and init stays in
        // place.
        tap(quit, "iv_close");
        assertFalse(showing(quit));
        assertEquals("[init ok]", notified.toString());
        assertTrue(SdkInitManager.getInstance().isInitialized());

        // A second exit shows a fresh QuitGameDialog, so it is looked up again rather than reusing
        // quit.
        SdkAdapter.getInstance().exit(activity);
        tap(screen(activity, "QuitGameDialog"), "tv_game_exit");
        assertEquals("[init ok, exit]", notified.toString());
        assertFalse(SdkInitManager.getInstance().isInitialized());
    }

    @Test
    public void theGameHearsBackOnCloseAndOnlyExitOnExit() throws Exception {
        // Each showExitGameDialog call opens its own quit screen; close must reach onBackGame and
        // exit must reach onExitGame, in that order.
        prepare(this, true);
        List<String> heard = new ArrayList<>();
        IExitGameListenter game = heardBy(heard);
        LewanSDK.getInstance().showExitGameDialog(activity, game);
        tap(screen(activity, "QuitGameDialog"), "iv_close");
        LewanSDK.getInstance().showExitGameDialog(activity, game);
        tap(screen(activity, "QuitGameDialog"), "tv_game_exit");
        assertEquals("[back, exit]", heard.toString());
    }

    @Test
    public void aQuitDialogClosedByTheBackKeyIsNotClosedAgainWithThePanel() throws Exception {
        List<String> heard = new ArrayList<>();
        MainPanelTest.openPanel(this, "quit01");
        click(dialog(activity, "MainActivity"), "clickMainRoot");
        LewanSDK.getInstance().showExitGameDialog(activity, heardBy(heard));
        Dialog quit = screen(activity, "QuitGameDialog").getDialog();
        // Back is sent as a down/up pair because a Dialog dismisses on the key-up of a back key it
        // saw go down; a lone ACTION_UP would leave it open.
        quit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        quit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(quit.isShowing());
        // Tapping beside the panel closes every dialog on the stack.
        tapBall(activity);
        click(dialog(activity, "MainActivity"), "clickMainRoot");
        // A single back proves that closing the stack does not report the already-dismissed quit
        // screen a second time.
        assertEquals("[back]", heard.toString());
    }

    @Test
    public void withoutTheQuitPopupOrInitExitAsksWithThePlainWarning() throws Exception {
        // Before prepare there is no init, so exit falls back to the plain warning.
        SdkAdapter.getInstance().exit(activity);
        DialogFragment ask = screen(activity, "BaseWarnDialog");
        assertEquals("是否退出游戏？", text(ask, "tv_warn_content"));
        assertEquals("退出", text(ask, "tv_warn_enSure"));
        tap(ask, "tv_warn_cancel");
        assertFalse(showing(ask));

        // quit_popup_set 0 turns the quit popup off even after init, so the warning appears again
        // and confirming it reports exit and ends init.
        prepare(this, true, game -> game.put("quit_popup_set", 0));
        SdkAdapter.getInstance().exit(activity);
        tap(screen(activity, "BaseWarnDialog"), "tv_warn_enSure");
        assertEquals("[init ok, exit]", notified.toString());
        assertFalse(SdkInitManager.getInstance().isInitialized());
    }

    /** An exit listener that writes what the game hears into heard. */
    private static IExitGameListenter heardBy(List<String> heard) {
        // Each callback appends one word, so heard lists the game's callbacks in the order they
        // came.
        return new IExitGameListenter() {
            @Override
            public void onExitGame() {
                heard.add("exit");
            }

            @Override
            public void onBackGame() {
                heard.add("back");
            }
        };
    }
}
