/*
 * Forwards the host activity's lifecycle events to the LewanSDK singleton, logging each one under
 * a shared tag, and keeps a static Context for resource lookups. onApplicationInit builds the tag
 * from the configured channel name and stores the first context. onCreate replaces that context
 * with the application context, and onDestroy clears it, so getResId works only between those
 * calls. One shared instance comes from the holder class.
 */
package com.quicksdk.apiadapter.lewanyouxi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jalvaza.sdk.LewanSDK;
import com.quicksdk.apiadapter.IActivityAdapter;
import com.quicksdk.utility.AppConfig;

public class ActivityAdapter implements IActivityAdapter {

    private static Context context = null;

    /**
     * Stays empty until onApplicationInit. Other adapters copy it when they are constructed, so
     * their copies keep whatever value it holds at that moment.
     */
    public static String tag = "";

    /**
     * Needs onApplicationInit or onCreate to have run first. After onDestroy clears the context,
     * this throws a NullPointerException until the next onCreate.
     */
    public static int getResId(String name, String type) {
        // getIdentifier returns 0 when no resource matches the name and type.
        return context.getResources().getIdentifier(name, type,
                context.getPackageName());
    }

    public static ActivityAdapter getInstance() {
        // The JVM creates the holder's instance once, the first time this is called.
        return AdapterHolder.instance;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode,
                                 int resultCode, Intent intent) {
        // Only logs; nothing is forwarded to the SDK.
        Log.i(tag, "onActivityResult");
    }

    @Override
    public void onApplicationInit(Context context) {
        ActivityAdapter.context = context;
        // With a channel name of "abc", the tag becomes "channel.abc".
        tag = "channel."
                + AppConfig.getInstance().getConfigValue("quicksdk_channel_name");
        Log.i(tag, "onApplicationInit");
    }

    @Override
    public void onCreate(Activity activity) {
        Log.i(tag, "onCreate");
        // Holding the application context rather than the activity keeps the activity itself out
        // of the static field.
        ActivityAdapter.context = activity.getApplicationContext();
        LewanSDK.getInstance().onCreate();
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.i(tag, "onDestroy");
        LewanSDK.getInstance().onDestroy();
        // Clearing the static context here means later getResId calls will fail until a
        // recreated activity's onCreate sets it again.
        ActivityAdapter.context = null;
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.i(tag, "onNewIntent");
    }

    @Override
    public void onPause(Activity activity) {
        Log.i(tag, "onPause");
        LewanSDK.getInstance().onPause();
    }

    @Override
    public void onRestart(Activity activity) {
        Log.i(tag, "onRestart");
        LewanSDK.getInstance().onRestart();
    }

    @Override
    public void onResume(Activity activity) {
        Log.i(tag, "onResume");
        LewanSDK.getInstance().onResume();
    }

    @Override
    public void onStart(Activity activity) {
        Log.i(tag, "onStart");
        LewanSDK.getInstance().onStart();
    }

    @Override
    public void onStop(Activity activity) {
        Log.i(tag, "onStop");
        LewanSDK.getInstance().onStop();
    }

    private static class AdapterHolder {
        private static ActivityAdapter instance = new ActivityAdapter();
    }

}
