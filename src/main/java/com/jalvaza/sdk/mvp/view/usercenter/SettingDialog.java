/*
 * Shows a full-screen dialog with a white background and no title bar, inflated from a settings
 * layout that gets no view logic of its own here. A static helper starts or stops a repeating
 * alarm that delivers a push-toggle intent to MsgPushService.
 */
package com.jalvaza.sdk.mvp.view.usercenter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.WindowParams;
import com.jalvaza.sdk.service.MsgPushService;
import com.jalvaza.sdk.util.ResourceUtils;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

public class SettingDialog extends BaseDialogNewView {


    @Override
    protected TitleBarLayout getTitleBarLayout(View view) {
        return null;
    }


    @Override
    public void fetchData() {

    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtils.getResourceId(mActivity, "layout", "jalvaza_lewan_sdk_dialog_setting"), null);
        setupViews(rootView);
        return rootView;
    }

    private void setupViews(View rootView) {


    }

    @Override
    protected BasePresenter createPresenter() {
        return new BasePresenter();
    }

    /**
     * Full-screen window using the white color resource as its background.
     */
    @Override
    protected WindowParams initWindowParam() {
        return new WindowParams(mActivity).
                setFullscreen(true)
                .setBackgroundRes(ResourceUtils.getColorRes(mActivity, "lewan_white"));
    }

    /**
     * 更改自动推送状态
     */
    public static void scheduleMsgPush(Context context, boolean open) {
        // Builds the same service intent whether turning the push on or off; the toggle rides as
        // an extra, and PendingIntent matching ignores extras, so the cancel branch finds the
        // alarm set by the open branch.
        Intent intent = new Intent(context, MsgPushService.class);
        intent.setAction("action_push_toggle");
        intent.putExtra("extra_toggle", open);
        // Request code 0; FLAG_IMMUTABLE is passed only from API 23, the level where that flag was
        // added.
        PendingIntent pending = PendingIntent.getService(context, 0, intent,
                Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);

        long time = SystemClock.elapsedRealtime();
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (open) {
            // Fires at once and then every 30 minutes, and wakes the device since it uses
            // ELAPSED_REALTIME_WAKEUP.
            am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, time,
                    AlarmManager.INTERVAL_HALF_HOUR, pending);
        } else {
            // Cancels any alarm matching this PendingIntent; if none is set, nothing happens.
            am.cancel(pending);
        }
    }


}
