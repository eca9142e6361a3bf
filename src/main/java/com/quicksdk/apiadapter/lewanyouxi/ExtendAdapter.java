/*
 * Exposes one extended function, id 105 (real-name authentication), to the host framework.
 * callFunctionWithParamsCallBack saves the activity, registers a LewanSDK callback and opens the
 * SDK's dialog. When the SDK reports back, RealNameCallBack maps the result to an age and a flag.
 * RealNameJson writes both onto the current UserInfo, hands that UserInfo to the Extend plugin and
 * builds the JSON sent to the host callback. The saved activity field links the request to the
 * later callback.
 */
package com.quicksdk.apiadapter.lewanyouxi;

import android.app.Activity;
import android.util.Log;

import com.jalvaza.sdk.LewanSDK;
import com.jalvaza.sdk.publics.bean.UserInfoBean;
import com.jalvaza.sdk.publics.callback.IRealNameAuthenticationCallback;
import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.apiadapter.IExtendAdapter;
import com.quicksdk.entity.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtendAdapter implements IExtendAdapter {

    /**
     * Copied once at construction, so it keeps the ActivityAdapter tag value from that moment.
     */
    private final String tag = ActivityAdapter.tag;
    /**
     * Set only by callFunctionWithParamsCallBack; while it is null, RealNameCallBack drops
     * results.
     */
    private Activity activity = null;

    public static ExtendAdapter getInstance() {
        return AdapterHolder.instance;
    }

    public void RealNameCallBack(int age, boolean realName, String msg, BaseCallBack callback) {


        // Returns without calling either callback method, so the caller gets no answer.
        if (callback == null || activity == null) {
            return;
        }
        JSONObject json = RealNameJson(activity, age, realName, true, msg);
        if (json != null) {
            Log.d(tag, json.toString());
            callback.onSuccess(json);
        } else {
            // Reached when no user is logged in or building the JSON threw.
            callback.onFailed("failed");
        }
    }

    public JSONObject RealNameJson(Activity activity, int age,
                                   boolean isRealNameRegister, boolean isNeedResumeGame, String msg) {
        JSONObject json = new JSONObject();
        try {

            // A null user makes this return null, which RealNameCallBack reports as a failure.
            if (UserAdapter.getInstance().getUserInfo(activity) != null) {
                UserInfo userInfo = UserAdapter.getInstance().getUserInfo(activity);
                String uid = userInfo.getUID();

                // Stored as strings, so age 18 becomes "18" and true becomes "true".
                userInfo.setAge(age + "");
                userInfo.setRealName(isRealNameRegister + "");

                Extend.getInstance().callPlugin(activity, 10086, userInfo);

                // For example, a user "u1" aged 18 gives
                // {"uid":"u1","age":18,"realName":true,"resumeGame":true,"other":""}.
                json.put("uid", uid);
                json.put("age", age);
                json.put("realName", isRealNameRegister);
                json.put("resumeGame", true);
                json.put("other", msg);
                return json;
            } else {
                return null;
            }

        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String callFunction(Activity activity, int functionId) {
        Log.d(tag, "callFunction");

        // Returns an empty string for every id.
        return "";
    }

    @Override
    public void callFunctionWithParams(Activity activity, int functionId,
                                       Object... args) {

    }

    @Override
    public void callFunctionWithParamsCallBack(Activity activity,
                                               int functionId, final BaseCallBack callback, Object... args) {

        // Ids other than 105, or a null activity, return without invoking the callback.
        if (!isFunctionSupported(functionId) || activity == null) {
            return;
        }
        // Saved so the SDK's later callback can reach RealNameCallBack with a usable activity.
        this.activity = activity;
        switch (functionId) {

            // real-name authentication
            case 105:
                LewanSDK.getInstance().setRealNameAuthenticationCallback(new IRealNameAuthenticationCallback() {

                    @Override
                    public void onRealNameAuthenticationSucess(UserInfoBean userinfo) {
                        boolean realname = userinfo.isAuthentication();
                        // Under-age users report age 0 and all others report 18, so the host sees
                        // only these two values.
                        int age = 0;
                        if (userinfo.isUnderAge()) {

                        } else {
                            age = 18;
                        }

                        RealNameCallBack(age, realname, "", callback);
                    }
                });
                LewanSDK.getInstance().showRealNameAuthentication(activity);

                break;
            default:
                break;
        }
    }

    @Override
    public boolean isFunctionSupported(int functionId) {
        Log.d(tag, "isSupportedFunc");
        Log.d(tag, functionId + "");
        // Only 105 is supported.
        switch (functionId) {
            case 105:
                return true;
            default:
                return false;
        }
    }


    public void setAgeChannel(int isOpen) {

    }

    public void setAdultRealName(boolean isOpen) {

    }

    private static class AdapterHolder {
        private static ExtendAdapter instance = new ExtendAdapter();
    }
}
