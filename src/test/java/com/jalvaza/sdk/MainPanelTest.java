/*
 * Drives the float-ball panel through Robolectric. openPanel logs a user in and taps the ball, and
 * shownTab reports which tab fragment is visible in the panel's container. The tests use these two
 * helpers to switch tabs, open a sub-screen and go back, close the panel by the back key or by a
 * tap on clickMainRoot, and hide the ball from the landscape-only row. openPanel and shownTab are
 * static so other test classes, such as the message tests, can reuse them with their own
 * SdkTestBase. Views are found by resource name through getIdentifier, so a renamed layout id
 * shows up at run time as a null view or a failed cast.
 */
package com.jalvaza.sdk;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvaza.sdk.controller.FloatBallController;
import com.jalvaza.sdk.mvp.view.activity.mainactivity.MainActivity;
import com.jalvaza.sdk.mvp.view.gift.GiftDialog;
import com.jalvaza.sdk.mvp.view.home.HomeDialog;
import com.jalvaza.sdk.mvp.view.pay.record.PayRecordDialog;
import com.jalvaza.sdk.mvp.view.service.ServiceDialog;
import com.jalvaza.sdk.mvp.view.strategy.ActionDialog;
import com.jalvaza.sdk.mvp.view.usercenter.UserCenterDialog;
import com.jalvaza.sdk.mvp.view.tips.HideFloatTipsDialog;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;

import static com.jalvaza.sdk.FloatTest.ball;
import static com.jalvaza.sdk.FloatTest.click;
import static com.jalvaza.sdk.FloatTest.dialog;
import static com.jalvaza.sdk.FloatTest.tapBall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The panel a tap on the float ball opens, its five tabs, closing it, the hide-ball row. */
public class MainPanelTest extends SdkTestBase {

    /** Inits, logs user in and taps the ball: the panel with its home tab. */
    static MainActivity openPanel(SdkTestBase test, String user) throws Exception {
        FloatTest.addGameWithoutRealNamePrompt(test);
        test.initThroughHost();
        test.loginAs(user, "pw123456");
        // The ball tap is what opens the panel; FloatTest.dialog then finds the panel by the name
        // MainActivity, and the cast holds because the panel is a dialog fragment with its own
        // child fragment manager.
        tapBall(test.activity);
        MainActivity panel = (MainActivity) dialog(test.activity, "MainActivity");
        assertNotNull(panel);
        // Commits the child transaction that adds the first tab, so a caller sees the home tab
        // attached as soon as this returns.
        panel.getChildFragmentManager().executePendingTransactions();
        return panel;
    }

    /**
     * Logs in the fixed user panel1 for this class's own tests.
     */
    private MainActivity openPanel() throws Exception {
        return openPanel(this, "panel1");
    }

    /** The tab fragment shown in the panel's container. */
    static Fragment shownTab(MainActivity panel) {
        // Flushes pending tab transactions and then the main looper, so a tab switch queued by the
        // last click has landed before the fragments are inspected.
        panel.getChildFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        Activity activity = panel.getActivity();
        // The container id is looked up by name from the host activity's resources; every visible
        // tab must sit in it.
        int container = activity.getResources().getIdentifier("main_activity_container", "id", activity.getPackageName());
        Fragment shown = null;
        for (Fragment fragment : panel.getFragments()) {
            // Switching tabs hides the old tab instead of removing it, so several fragments can be
            // added but only one may be unhidden; a second one fails the assertion.
            if (fragment.isAdded() && !fragment.isHidden()) {
                assertNull("two tabs shown", shown);
                assertEquals(container, fragment.getId());
                assertNotNull(fragment.getView());
                shown = fragment;
            }
        }
        // Null when no fragment is added and visible.
        return shown;
    }

    private int textColor(MainActivity panel, String idName) {
        // Looks the label up in the panel's dialog window and returns the colour it currently
        // draws with, which shows which tab is selected.
        return ((TextView) panel.getDialog().findViewById(
                activity.getResources().getIdentifier(idName, "id", activity.getPackageName()))).getCurrentTextColor();
    }

    @Test
    public void tapOnTheBallOpensThePanelAndEachTabItsScreen() throws Exception {
        MainActivity panel = openPanel();
        // A freshly registered user has no unread messages, so the message sign stays INVISIBLE
        // rather than GONE.
        assertEquals(View.INVISIBLE, panel.getDialog().findViewById(activity.getResources().getIdentifier(
                "sdk_msg_sign", "id", activity.getPackageName())).getVisibility());
        // The test runs in the default portrait configuration, where the hide-ball row is not in
        // the layout at all.
        assertNull(panel.getDialog().findViewById(activity.getResources().getIdentifier( // landscape only
                "ll_hide_float", "id", activity.getPackageName())));
        int blue = activity.getResources().getColor(activity.getResources().getIdentifier(
                "lewan_color_249dec", "color", activity.getPackageName()));
        assertTrue(shownTab(panel) instanceof HomeDialog);
        assertEquals(blue, textColor(panel, "sdk_home_text"));

        click(panel, "sdk_action");
        assertTrue(shownTab(panel) instanceof ActionDialog);
        assertEquals(blue, textColor(panel, "sdk_action_text"));
        // Selecting another tab takes the blue off the home label, so only the chosen tab's label
        // is blue.
        assertFalse(blue == textColor(panel, "sdk_home_text"));
        click(panel, "sdk_gift");
        assertTrue(shownTab(panel) instanceof GiftDialog);
        click(panel, "sdk_service");
        assertTrue(shownTab(panel) instanceof ServiceDialog);
        click(panel, "sdk_mine");
        assertTrue(shownTab(panel) instanceof UserCenterDialog);
        // Back to a tab opened before: the same screen is shown again.
        click(panel, "sdk_action");
        assertTrue(shownTab(panel) instanceof ActionDialog);
        click(panel, "sdk_home");
        assertTrue(shownTab(panel) instanceof HomeDialog);
        // Still five fragments after revisiting tabs: each tab is created once and then kept and
        // re-shown, not added again.
        assertEquals(5, panel.getFragments().size());
    }

    @Test
    public void aSubScreenOpensInThePanelAndItsBackShowsTheTabAgain() throws Exception {
        MainActivity panel = openPanel();
        click(panel, "sdk_mine");
        UserCenterDialog mine = (UserCenterDialog) shownTab(panel);
        View row = mine.getView().findViewById(activity.getResources().getIdentifier(
                "ll_recharge_record_recharge_personal_dialog", "id", activity.getPackageName()));
        // performClick returns true only when the row has a click listener, so this also checks
        // that the row is wired.
        assertTrue(row.performClick());
        Fragment record = shownTab(panel);
        assertTrue(record instanceof PayRecordDialog);
        ViewGroup titleBar = record.getView().findViewById(activity.getResources().getIdentifier(
                "tbl_account_layout", "id", activity.getPackageName()));
        // The title bar's left image is its back button.
        assertTrue(titleBar.getChildAt(0).performClick());
        // assertSame proves the original user-center instance is shown again, not a new one.
        assertSame(mine, shownTab(panel));
        // The sub-screen is removed when its back button is tapped, unlike a tab, which is only
        // hidden.
        assertFalse(panel.getFragments().contains(record));
        // Going back from a sub-screen leaves the panel itself open.
        assertNotNull(dialog(activity, "MainActivity"));
    }

    @Test
    public void backKeyAndOutsideTapCloseThePanelAndRearmTheShake() throws Exception {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // A gravity sensor is added so that FloatBallController has a sensor to register its shake
        // listener on; the listener checks below depend on it.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GRAVITY));
        MainActivity panel = openPanel();
        // The panel stops the shake detection while it is open.
        assertFalse(shadowOf(sensors).hasListener((FloatBallController) FloatBallController.getInstance()));
        // A back key DOWN event sent to the panel's dialog is enough to close it.
        panel.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(dialog(activity, "MainActivity"));
        // Closing the panel registers the controller again as a sensor listener and leaves the
        // ball in place.
        assertTrue(shadowOf(sensors).hasListener((FloatBallController) FloatBallController.getInstance()));
        assertNotNull(ball(activity));

        tapBall(activity);
        panel = (MainActivity) dialog(activity, "MainActivity");
        click(panel, "sdk_gift");
        // A tap on the panel's root closes it from any tab, here from the gift tab.
        click(panel, "clickMainRoot");
        assertNull(dialog(activity, "MainActivity"));
    }

    @Test
    @Config(qualifiers = "land")
    public void hideBallRowInLandscapeOffersToHideTheBall() throws Exception {
        MainActivity panel = openPanel();
        click(panel, "ll_hide_float");
        DialogFragment tips = dialog(activity, "HideFloatTipsDialog");
        assertTrue(tips instanceof HideFloatTipsDialog);
        click(tips, "btn_hide");
        // Confirming in the tips dialog removes the ball and closes the panel in one step.
        assertNull(ball(activity));
        assertNull(dialog(activity, "MainActivity"));
    }
}
