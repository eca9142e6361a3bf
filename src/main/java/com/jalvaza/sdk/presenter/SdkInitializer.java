package com.jalvaza.sdk.presenter;

import android.app.Application;

import com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;

public interface SdkInitializer {
    /**
     * Called with the Application, separate from any Activity-based init.
     */
    void initApplication(Application application);

    /**
     * The context is typed as Object; the result or failure comes back through the StringCallback.
     */
    void reportEvent(Object context, String event, HttpParams params, StringCallback callback);

    /**
     * Stops the initializer; events reported afterwards are not covered by this contract.
     */
    void shutdown();

    /**
     * Same arguments as reportEvent, but the report runs off the caller's thread.
     */
    void reportEventInBackground(Object context, String event, HttpParams params, StringCallback callback);
}
