/*
 * Starts and shuts down LewanSDK and forwards each outcome to QuickSDK's init or exit notifier; it
 * also reports fixed version strings. init and exit each wrap the SDK call in try/catch. A
 * synchronous exception goes to ExCollector and then to the Throwable failure variant, while
 * asynchronous results arrive through the SDK listeners. printThrowableInfo is also used by
 * PayAdapter to log stack traces.
 */
package com.quicksdk.apiadapter.lewanyouxi;

import android.app.Activity;
import android.util.Log;

import com.jalvaza.sdk.LewanSDK;
import com.jalvaza.sdk.publics.callback.IExitGameListenter;
import com.jalvaza.sdk.publics.callback.InitCallback;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;

import java.io.PrintWriter;
import java.io.StringWriter;

public class SdkAdapter implements ISdkAdapter {

    /**
     * Static, so it is copied from ActivityAdapter.tag once, when this class is initialized.
     */
    private static String tag = ActivityAdapter.tag;

    /**
     * Never reassigned, so isShowExitDialog always returns true.
     */
    private boolean exitDialogShown = true;

    public static SdkAdapter getInstance() {
        return AdapterHolder.instance;
    }

    public static void printThrowableInfo(Throwable e) {
        Log.e(tag, "====printThrowableInfo begin====");
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // The whole trace goes into the string writer, so it is logged as one entry between the
        // markers.
        e.printStackTrace(printWriter);
        Log.e(tag, writer.toString());
        Log.e(tag, "====printThrowableInfo end====");
    }

    @Override
    public void checkUpdate(Activity activity) {

    }

    @Override
    public void exit(Activity activity) {
        Log.d(tag, "exit");
        try {
            // onExitGame reports success. onBackGame does nothing, so the exit notifier gets no
            // call when the player returns to the game.
            LewanSDK.getInstance().showExitGameDialog(activity, new IExitGameListenter() {
                @Override
                public void onExitGame() {
                    exitSuccessed();
                }

                @Override
                public void onBackGame() {

                }

            });
        } catch (Exception e) {
            ExCollector.reportError(e, ExNode.EXIT);
            exitFailed(e);
        }
    }

    public void exitFailed(String errorMsg) {
        Log.e(tag, "exit failed :" + errorMsg);
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance()
                    .getExitNotifier()
                    .onFailed(errorMsg == null ? "" : errorMsg, "");
        }
    }

    public void exitFailed(Throwable e) {
        Log.e(tag, "exit failed");
        printThrowableInfo(e);
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier()
                    .onFailed(e.getMessage(), "");
        }
    }

    public void exitSuccessed() {
        Log.d(tag, "exit successed");
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier().onSuccess();
        }
    }

    @Override
    public String getChannelSdkVersion() {
        // Fixed string reported as the channel SDK version.
        return "2.4.2";
    }

    @Override
    public String getSdkSubVersion() {
        return "9";
    }

    @Override
    public void init(Activity activity) {
        Log.d(tag, "init");
        try {
            // Success and failure reach the notifier through initSuccessed and initFailed(String)
            // only when the SDK calls this listener.
            LewanSDK.getInstance().initLewanSDK(activity, new InitCallback() {
                @Override
                public void onSuccess() {
                    initSuccessed();
                }

                @Override
                public void onFail(String msg) {
                    initFailed(msg);
                }
            });

        } catch (Exception e) {
            ExCollector.reportError(e, ExNode.INIT);
            initFailed(e);
        }

    }

    public void initFailed(String errorMsg) {
        Log.e(tag, "init failed:" + errorMsg);
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance()
                    .getInitNotifier()
                    .onFailed(errorMsg == null ? "" : errorMsg, "");
        }
    }

    public void initFailed(Throwable e) {
        Log.e(tag, "init failed");
        printThrowableInfo(e);
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            // Unlike initFailed(String), a null exception message is passed through unchanged.
            QuickSDK.getInstance().getInitNotifier()
                    .onFailed(e.getMessage(), "");
        }
    }

    public void initSuccessed() {
        Log.d(tag, "init successed");
        // Does nothing when no init notifier is registered.
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier().onSuccess();
        }
    }

    @Override
    public boolean isShowExitDialog() {
        return exitDialogShown;
    }

    private static class AdapterHolder {
        private static SdkAdapter instance = new SdkAdapter();
    }

}
