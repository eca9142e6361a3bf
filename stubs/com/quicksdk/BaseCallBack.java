// Stand-in for the QuickSDK host framework's BaseCallBack (the host's callback for extend functions).
package com.quicksdk;

import org.json.JSONObject;

/**
 * Callback a game passes to IExtendAdapter.callFunctionWithParamsCallBack; the adapter answers
 * through exactly one of the two methods.
 */
public interface BaseCallBack {

    void onSuccess(JSONObject result);

    void onFailed(String message);
}
