package com.jalvaza.sdk.util;

import android.util.Log;

/**
 * android.util.Log wrapper. The one-argument forms log under the tag "LEWANTAG"; the two-argument
 * forms take the tag first.
 */
public class LogUtil {

    private static final String TAG = "LEWANTAG";

    /**
     * Nothing here gates output by build type; Log decides what is printed.
     */
    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    /**
     * Same as info: logged at INFO level under TAG.
     */
    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
