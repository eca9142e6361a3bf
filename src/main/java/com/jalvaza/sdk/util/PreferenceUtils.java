package com.jalvaza.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file ("lewan_sdk_prefs"): getString / getStringOrEmpty / readString read
 * the same entries, and put / putString (and the typed put overloads) write them. Keys in use
 * include key_user_uid, key_is_agree_service_policy, key_first_use, key_is_show_float_hide_tips,
 * key_is_no_show_float_hide_tips, key_is_no_show_adv, key_last_show_adv_time, key_notice_noshow_id,
 * key_check_notice_no_show, the list caches (key_gift_alltype_content, key_openserver_list_class_*,
 * key_strateg_list_*, key_rebate_content, key_service_content, &lt;uid&gt;get, &lt;uid&gt;wash),
 * the per-user message caches key_cache_lewan_list_mesage=&lt;uid&gt; (JSON) and
 * key_cache_lewan_size_mesage=&lt;uid&gt; (int), and the hashed per-user counters of the real-name,
 * under-age, bind-phone and ad prompts.
 * A missing string reads as "" so callers can compare or parse it without a null check.
 */
public class PreferenceUtils {

    private static final String PREFS_NAME = "lewan_sdk_prefs";

    /**
     * MODE_PRIVATE keeps the file readable only by this app.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * getString, getStringOrEmpty and readString are interchangeable.
     */
    public static String getString(Context context, String key) {
        // A key stored as another type makes getString throw ClassCastException, so each key must
        // keep one type.
        return prefs(context).getString(key, "");
    }

    public static String getStringOrEmpty(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static String readString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        // defValue is returned only when the key is absent.
        return prefs(context).getInt(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void put(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background. A read right after
        // sees the value, but a process kill can lose it.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void put(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void put(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        // Same as put(Context, String, String).
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }
}
