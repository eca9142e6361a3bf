/*
 * Drives the float ball overlay through Robolectric's paused main looper, for login, show and
 * hide, docking, the red dot, drag, long press and the gravity-sensor shake. Static helpers find
 * the ball among the window manager's views, send touch events to it and look up dialog fragments
 * by tag, and the gift tests reuse them. Looper time is advanced with idle for the ball's delayed
 * work, while Thread.sleep is used only where the tested code measures real time.
 */
package com.jalvaza.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.jalvaza.sdk.util.PreferenceUtils;
import com.jalvaza.sdk.widget.spiritmenu.SpiritMenu;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The float ball after login, showFloat/hideFloat, docking, red dot, long press, shake. */
public class FloatTest extends SdkTestBase {

    /** Uptime of the last tap on the ball; the ball ignores a tap within 1 s of the one before. */
    private static long lastTap;

    /** Registers the game with the real-name prompt after login off, and lets init pass. */
    static JSONObject addGameWithoutRealNamePrompt(SdkTestBase test) {
        JSONObject game = test.backend.addGame("10001", "示例游戏");
        game.getJSONObject("realname_authentication").put("login_setting", 0);
        return game;
    }

    /** The ball's overlay window, or null when none is shown. */
    static SpiritMenu ball(Activity activity) {
        SpiritMenu found = null;
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view instanceof SpiritMenu) {
                // Fails as soon as a second ball is found, so a duplicate overlay never passes as
                // one.
                assertNull("two balls shown", found);
                found = (SpiritMenu) view;
            }
        }
        return found;
    }

    static void idle(long millis) {
        // Runs every main-looper task due within the given span and advances the shadowed uptime
        // clock by that amount.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A finger on the ball, held for holdMillis (real time), then lifted. */
    static void press(Activity activity, long holdMillis) throws InterruptedException {
        // Into the overlay window, at its centre.
        View window = ball(activity);
        // Width and height are the overlay window's own size, so the centre is given in window
        // coordinates.
        float x = window.getWidth() / 2f, y = window.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A hold of 0 skips the sleep, which makes the press a plain tap.
        if (holdMillis > 0) {
            Thread.sleep(holdMillis);
        }
        // The UP event reuses the DOWN timestamps, so any hold can only be seen as real time
        // passing between the two dispatches.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A short tap on the ball, after waiting (in the looper's time) until it has docked (the
     * button is disabled while it slides) and past the double-tap guard.
     */
    static void tapBall(Activity activity) throws InterruptedException {
        // For example, with lastTap 5000 and an uptime of 5400 the guard term is 601 and 2000
        // wins; the guard term only wins when lastTap lies more than 999 ms ahead of the current
        // uptime.
        idle(Math.max(2000, lastTap + 1001 - SystemClock.uptimeMillis()));
        press(activity, 0);
        // Stored after the tap so that the next call counts its guard from this tap.
        lastTap = SystemClock.uptimeMillis();
    }

    static DialogFragment dialog(Activity activity, String tag) {
        // Commits any pending show() first; without it, a dialog shown just now would not yet be
        // found by its tag.
        activity.getFragmentManager().executePendingTransactions();
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    static void click(DialogFragment dialog, String idName) {
        View view = dialog.getDialog().findViewById(
                dialog.getResources().getIdentifier(idName, "id", dialog.getActivity().getPackageName()));
        assertNotNull(idName, view);
        // performClick returns true only when a click listener ran, so a view with no handler
        // fails here.
        assertTrue(idName, view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Sensor gravity() {
        SensorManager manager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // The gravity sensor is added before init and login, so the SDK can find it when it
        // registers for sensor events.
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY);
        shadowOf(manager).addSensor(sensor);
        return sensor;
    }

    /** The phone tilted hard sideways (landscape shake), the sensor's re-arm second, and back upright. */
    private void shake(Sensor sensor) {
        SensorManager manager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // Gravity lying wholly along x is the device on its side.
        shadowOf(manager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(sensor, new float[]{9.8f, 0f, 0f}).build());
        // Commits the tips dialog, if one was shown, before time moves on.
        activity.getFragmentManager().executePendingTransactions();
        // Moves looper time past the one-second re-arm before the upright reading.
        idle(1100);
        shadowOf(manager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(sensor, new float[]{0f, 0f, 9.8f}).build());
    }

    /** The phone held still, then jolted 60 ms later. */
    private void portraitShake(Sensor sensor) throws InterruptedException {
        SensorManager manager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(manager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(sensor, new float[]{0f, 9.8f, 0f}).build());
        // A single still reading must not count as a shake.
        assertNull(dialog(activity, "HideFloatTipsDialog"));
        // Real time, not looper time, passes between the two readings.
        Thread.sleep(60);
        shadowOf(manager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(sensor, new float[]{6f, 3f, 4f}).build());
    }

    @Test
    public void loginShowsTheDockedBallAndTheGameHidesAndShowsIt() throws Exception {
        addGameWithoutRealNamePrompt(this);
        initThroughHost();
        loginAs("float1", "pw123456");
        SpiritMenu ball = ball(activity);
        assertNotNull(ball);
        // Left of the middle: after 1.5 s it docks on the left edge.
        idle(2000);
        assertEquals(SpiritMenu.State.DOCK_LEFT, ball.getState());

        LewanSDK.getInstance().hideFloat();
        assertNull(ball(activity));
        LewanSDK.getInstance().showFloat(activity);
        assertNotNull(ball(activity));
    }

    @Test
    public void noBallBeforeLoginOrWhenTheGameTurnsItOff() throws Exception {
        // The flag is put on the game record before init, so the init answer already says not to
        // show the ball.
        addGameWithoutRealNamePrompt(this).put("show_float_ball", 0);
        LewanSDK.getInstance().showFloat(activity);
        initThroughHost();
        LewanSDK.getInstance().showFloat(activity);
        assertNull(ball(activity));
        loginAs("float1", "pw123456");
        LewanSDK.getInstance().showFloat(activity);
        assertNull(ball(activity));
    }

    @Test
    public void unreadMessagesPutARedDotOnTheBall() throws Exception {
        addGameWithoutRealNamePrompt(this);
        initThroughHost();
        loginAs("float1", "pw123456");
        assertFalse(ball(activity).isHasPoint());
        LewanSDK.getInstance().hideFloat();
        String uid = PreferenceUtils.getStringOrEmpty(activity, "key_user_uid");
        // Sets an unread count of 2 in this user's message-count cache while the ball is hidden,
        // so it is read when the ball is shown again.
        PreferenceUtils.putInt(activity, "key_cache_lewan_size_mesage=" + uid, 2);
        LewanSDK.getInstance().showFloat(activity);
        assertTrue(ball(activity).isHasPoint());
        idle(2000);
        // Once docked on the left, the red dot stays, drawn with the left-edge dot background.
        assertEquals(activity.getResources().getIdentifier("lewan_sdk_spirit_btn_left_point", "drawable",
                activity.getPackageName()), shadowOf(ball(activity).mBtnSpirit.getBackground()).getCreatedFromResId());
    }

    @Test
    public void draggedBallDocksAtTheNearerEdgeAndADragIsNoTap() throws Exception {
        addGameWithoutRealNamePrompt(this);
        initThroughHost();
        loginAs("float1", "pw123456");
        idle(2000);
        SpiritMenu ball = ball(activity);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // Dropped on the right edge: docked there at once.
        drag(ball, width - 5, 200);
        assertEquals(SpiritMenu.State.DOCK_RIGHT, ball.getState());
        // A ball docked on the right sits flush with the screen's right edge, at screen width
        // minus its own width.
        assertEquals(width - ball.getWidth(), ((android.view.WindowManager.LayoutParams) ball.getLayoutParams()).x);
        // Dropped right of the middle: normal, then docked on the right after 1.5 s.
        drag(ball, width * 2 / 3, 300);
        assertEquals(SpiritMenu.State.NORMAL, ball.getState());
        idle(2000);
        assertEquals(SpiritMenu.State.DOCK_RIGHT, ball.getState());
        // Neither the panel nor an alert dialog may open, so a drag counts neither as a tap nor as
        // a long press.
        assertNull(dialog(activity, "MainActivity"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** A finger on the ball, moved to (x, y) on the screen, lifted there. */
    private void drag(SpiritMenu ball, int x, int y) {
        View button = ball.mBtnSpirit;
        int[] at = new int[2];
        button.getLocationOnScreen(at);
        long now = SystemClock.uptimeMillis();
        // The touch starts 5 px inside the button's top-left corner, in screen coordinates, the
        // same frame as the target x and y.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void longPressAsksAndHidesTheBall() throws Exception {
        addGameWithoutRealNamePrompt(this);
        initThroughHost();
        loginAs("float1", "pw123456");
        idle(2000);
        // A 350 ms real-time hold counts as a long press and opens the hide question instead of
        // the panel.
        press(activity, 350);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(ask);
        assertEquals("是否隐藏悬浮按钮,此次登录有效!", shadowOf(ask).getMessage().toString());
        assertNull(dialog(activity, "MainActivity"));
        // Confirming the question removes the overlay.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ball(activity));
    }

    @Test
    public void shakeInPortraitOffersTheTipsOnceThenTogglesTheBall() throws Exception {
        Sensor sensor = gravity();
        addGameWithoutRealNamePrompt(this);
        initThroughHost();
        loginAs("float1", "pw123456");
        // A shake counts at most once a second.
        Thread.sleep(1000);
        portraitShake(sensor);
        DialogFragment tips = dialog(activity, "HideFloatTipsDialog");
        assertNotNull(tips);
        click(tips, "btn_cancel");
        assertNotNull(ball(activity));
        assertFalse(PreferenceUtils.getBoolean(activity, "key_is_no_show_float_hide_tips", false));

        // The tips were shown once: the next shake hides the ball at once.
        idle(1100);
        Thread.sleep(1000);
        portraitShake(sensor);
        assertNull(dialog(activity, "HideFloatTipsDialog"));
        assertNull(ball(activity));
    }

    @Test
    @Config(qualifiers = "land")
    public void shakeOffersToHideTheBallAndDontRemindIsKept() throws Exception {
        Sensor sensor = gravity();
        addGameWithoutRealNamePrompt(this);
        initThroughHost();
        loginAs("float1", "pw123456");
        shake(sensor);
        DialogFragment tips = dialog(activity, "HideFloatTipsDialog");
        assertNotNull(tips);
        // Ticks the don't-remind box before hiding, so the flag is saved along with the hide.
        click(tips, "ll_is_show_tips");
        click(tips, "btn_hide");
        assertNull(ball(activity));
        assertTrue(PreferenceUtils.getBoolean(activity, "key_is_no_show_float_hide_tips", false));

        // Don't remind: each shake now toggles the ball, with no dialog.
        assertNull(dialog(activity, "HideFloatTipsDialog"));
        // With don't-remind set, a shake while the ball is hidden shows it again.
        shake(sensor);
        assertNotNull(ball(activity));
        assertNull(dialog(activity, "HideFloatTipsDialog"));
        shake(sensor);
        assertNull(ball(activity));
    }
}
