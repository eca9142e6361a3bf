// Stand-in for the QuickSDK host framework's ExCollector (the host's error reporter).
package com.quicksdk.ex;

import android.util.Log;

/**
 * The real host uploads plug-in errors to its server; this stand-in writes them to the log.
 */
public class ExCollector {

    private static final String TAG = "QuickSDK.ExCollector";

    private ExCollector() {
    }

    public static void reportError(Exception e, ExNode node) {
        Log.e(TAG, "error at " + node, e);
    }
}
