package com.jalvaza.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * Device information sent with every request, and screen sizes.
 * init(Context) fills the static fields; before it runs they are "".
 */
public class DeviceUtils {

    /** Settings.Secure.ANDROID_ID; sent as the "imei" URL parameter by RequestManager. */
    public static String deviceId = "";
    /** The telephony IMEI when the app may read it (READ_PHONE_STATE, below Android 10), else deviceId. */
    public static String imei = "";
    /** Current connection: "wifi", "2g", "3g", "4g", "5g", "mobile" (unknown generation) or "none". */
    public static String networkType = "";
    /** Same value as networkType, under the name the pay URL builder reads. */
    public static String networkMode = "";

    /**
     * Every value is a snapshot taken at this call. A later network change shows only after init
     * runs again.
     */
    public static void init(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null; "" keeps the field non-null like its initial value.
        deviceId = androidId == null ? "" : androidId;
        // This must come after deviceId is set, because readImei falls back to deviceId.
        imei = readImei(context);
        networkType = readNetworkType(context);
        networkMode = networkType;
    }

    private static String readImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId throws SecurityException without READ_PHONE_STATE and from Android 10
            // on. A null or empty id also falls back.
            String id = tm == null ? null : tm.getDeviceId();
            if (id != null && id.length() > 0) {
                return id;
            }
        } catch (SecurityException e) {
            // Without READ_PHONE_STATE, and always from Android 10 on, the IMEI is not readable.
        }
        return deviceId;
    }

    private static String readNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, reads as "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Any other transport, such as ethernet, also reads as "mobile".
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN, calls carried over Wi-Fi, is grouped with LTE here.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                // Subtypes not listed, including NETWORK_TYPE_UNKNOWN, read as "mobile" with no
                // generation.
                return "mobile";
        }
    }

    /** Width in pixels of the activity's display, as the window manager reports it. */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /** Height in pixels of the activity's display, as the window manager reports it. */
    public static int getScreenHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /** Width in pixels from the context's display metrics. */
    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Height in pixels from the context's display metrics. */
    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The system status bar height in pixels, or 0 when the platform has no such dimen. */
    public static int getSystemStatusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the dimen is absent, so only a positive id is read.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
