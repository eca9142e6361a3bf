/*
 * Shows a floating menu over the current activity and toggles it when the device is shaken. attach
 * stores the activity and creates the SpiritMenuHelper. If the user is logged in and the initial
 * info allows it, attach shows the menu and registers a gravity-sensor listener. onSensorChanged
 * detects a shake and calls onShakeDetected, which toggles the menu, unregisters the sensor and
 * posts message 0 one second later; handleMessage then re-registers it. The controller is a
 * process-wide singleton that keeps the activity, menu flags and last readings between calls, and
 * onDestroy clears them.
 */
package com.jalvaza.sdk.controller;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;

import com.jalvaza.sdk.presenter.LifecyclePresenter;
import com.jalvaza.sdk.mvp.view.tips.HideFloatTipsDialog;
import com.jalvaza.sdk.util.PreferenceUtils;
import com.jalvaza.sdk.widget.spiritmenu.SpiritMenuHelper;

public class FloatBallController extends Handler implements SensorEventListener, LifecyclePresenter {

    /**
     * Compared with the scaled speed in portrait: a change of magnitude 2.0 over 60 ms gives 2.0 /
     * 60 * 10000 ≈ 333, which passes; 0.3 over 60 ms gives 50, which does not.
     */
    private static final int SHAKE_THRESHOLD = 300;

    private SensorManager sensorManager;

    /**
     * Readings from the previous sensor event, used for the per-axis deltas; they start at zero,
     * so the first event's delta is the whole reading.
     */
    private float lastAccelX, lastAccelY, lastAccelZ;
    private float accelX, accelY, accelZ;


    private SpiritMenuHelper menuHelper;
    /**
     * True only between a successful show in attach and the next hide or resetShake.
     */
    private boolean menuShown = false;
    private Activity activity;

    private FloatBallController() {
    }

    @Override
    public void onDestroy() {
        // hide runs before menuHelper is nulled because it needs the helper, and unregistering
        // runs before sensorManager is nulled because the unregister checks that field.
        hide();
        menuHelper = null;
        unregisterShakeSensor();
        activity = null;
        sensorManager = null;
        resetShake();
    }

    /**
     * Time of the last portrait sample that passed the 50 ms gate.
     */
    private long lastUpdateTime;

    /**
     * 摇一摇是否已经处理
     */
    private boolean shakeHandled = false;

    /**
     * 最小时间间隔
     */
    private final long minInterval = 1 * 1000;

    /**
     * Together with minInterval, this keeps portrait shakes at least 1000 ms apart.
     */
    private long lastShakeTime = 0;

    /**
     * 手机屏幕的朝向
     */
    private boolean portrait = false;

    @Override
    public void hideOnShake() {
        hide();

    }

    @Override
    public void resetShake() {
        menuShown = false;
        shakeHandled = false;
        // Drops the pending delayed message, so handleMessage will not re-register the sensor
        // afterwards.
        removeMessages(0);
    }

    private static LifecyclePresenter instance;

    public static LifecyclePresenter getInstance() {
        if (instance == null) {
            synchronized (FloatBallController.class) {
                if (instance == null) {
                    instance = new FloatBallController();
                }
            }
        }
        return instance;
    }

    @Override
    public void attach(Activity activity) {
        this.activity = activity;
        // The helper is created before the login and config checks, so updateMessagePoint can
        // reach it even when the menu is not shown.
        if (menuHelper == null) {
            menuHelper = new SpiritMenuHelper(activity);
        }
        if (!AccountManager.getInstance().isLoggedIn()) {
            return;
        }

        if (menuHelper == null) {
            return;
        }
        if (!SdkInitManager.getInstance().getInitialInfo().isShowFloatBall()) {
            return;
        }
        if (!menuShown) {
            menuShown = true;
            menuHelper.show(activity);
            // Registers only the first time. unregisterShakeSensor keeps this field set, so later
            // re-registration goes through handleMessage instead.
            if (sensorManager == null) {
                registerShakeSensor();
            }
        }
    }

    @Override
    public void hide() {
        // The helper is asked to hide only when the menu was shown, but the flag is cleared in
        // every case.
        if (menuShown) {
            if (null != menuHelper) {
                menuHelper.hide();
            }
        }
        menuShown = false;
    }

    @Override
    public void updateMessagePoint() {
        if (null != menuHelper) {
            menuHelper.setHasPoint();
        }
    }

    @Override
    public void registerShakeSensor() {
        // Without an attached activity no listener is registered; the gravity sensor is sampled at
        // the game rate.
        if (null != activity) {
            sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
            Sensor gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
            sensorManager.registerListener(this, gravitySensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public void unregisterShakeSensor() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);// 取消注册传感器
        }
    }


    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {

        accelX = sensorEvent.values[0];
        accelY = sensorEvent.values[1];
        accelZ = sensorEvent.values[2];
        //每个轴与上次数值的差值
        final float deltaX = accelX - lastAccelX;
        final float deltaY = accelY - lastAccelY;
        final float deltaZ = accelZ - lastAccelZ;

        // The orientation is read again on every event, so rotating the device switches detection
        // mode at once.
        int orientation = activity.getResources().getConfiguration().orientation;
        // In landscape only the X reading counts, with hysteresis: x = 9.5 fires once, x = 7 keeps
        // it disarmed, and x = 5 re-arms it.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            portrait = false;
            //横屏时只用X方向的感应值
            if (Math.abs(accelX) > 9.0f && !shakeHandled) {
                onShakeDetected();
            } else if (Math.abs(accelX) < 6.0f && shakeHandled) {
                shakeHandled = false;
            }
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            //时间过度太快，过滤掉！
            portrait = true;
            // Portrait detection waits until handleMessage clears shakeHandled after the
            // one-second delay.
            if (!shakeHandled) {
                long currentUpdateTime = System.currentTimeMillis();
                long timeInterval = currentUpdateTime - lastUpdateTime;
                // Samples closer than 50 ms are skipped without moving lastUpdateTime, so the
                // interval keeps growing until one passes.
                if (timeInterval > 50) {
                    lastUpdateTime = currentUpdateTime;
                    double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
                    // Both the speed threshold and the one-second gap since the last shake must
                    // hold.
                    if ((float) speed > SHAKE_THRESHOLD && System.currentTimeMillis() - lastShakeTime >= minInterval) {
                        onShakeDetected();
                    }
                }
            }
        }

        //为上一次的数值赋值
        lastAccelX = accelX;
        // The previous values are updated on every event, even skipped ones, so each delta covers
        // only the last event.
        lastAccelY = accelY;
        lastAccelZ = accelZ;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Runs when message 0, posted by onShakeDetected, arrives one second later. In portrait it
     * re-arms detection; in landscape re-arming is left to the hysteresis.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (portrait) {
            //竖屏时恢复摇一摇检测
            shakeHandled = false;
        }
        //重新注册传感器
        registerShakeSensor();
    }


    /**
     * If the menu is shown and neither tips preference is set, the tips dialog is shown; otherwise
     * the menu is hidden. If the menu is hidden, attach is retried under the same gates.
     */
    private void onShakeDetected() {
        shakeHandled = true;
        lastShakeTime = System.currentTimeMillis();

        if (menuShown) {
            boolean noShow = PreferenceUtils.getBoolean(activity, "key_is_no_show_float_hide_tips", false);
            boolean isShow = PreferenceUtils.getBoolean(activity, "key_is_show_float_hide_tips", false);
            if (!noShow && !isShow && activity != null) {
                HideFloatTipsDialog.showOrHideFloat(activity);
            } else {
                hideOnShake();
            }
        } else {
            if (activity != null) {
                attach(activity);
            }
        }
        // The delayed message restores the listener that the next line removes, which pauses
        // detection for a second.
        sendEmptyMessageDelayed(0, 1000);
        unregisterShakeSensor();
    }
}
