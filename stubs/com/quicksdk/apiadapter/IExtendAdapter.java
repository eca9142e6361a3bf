// Stand-in for the QuickSDK host framework's IExtendAdapter (the plug-in's extend-function entry points).
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.BaseCallBack;

public interface IExtendAdapter {

    boolean isFunctionSupported(int functionId);

    String callFunction(Activity activity, int functionId);

    void callFunctionWithParams(Activity activity, int functionId, Object... args);

    void callFunctionWithParamsCallBack(Activity activity, int functionId, BaseCallBack callback,
                                        Object... args);
}
