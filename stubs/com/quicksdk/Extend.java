// Stand-in for the QuickSDK host framework's Extend (dispatch of extend calls to host plug-ins).
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import java.util.Arrays;

/**
 * The host hands plug-in calls to the plug-ins it has loaded. This stand-in loads none, so a call
 * is only logged.
 */
public class Extend {

    private static final String TAG = "QuickSDK.Extend";

    private static final Extend INSTANCE = new Extend();

    private Extend() {
    }

    public static Extend getInstance() {
        return INSTANCE;
    }

    public void callPlugin(Activity activity, int pluginId, Object... args) {
        Log.d(TAG, "callPlugin " + pluginId + " " + Arrays.toString(args));
    }
}
