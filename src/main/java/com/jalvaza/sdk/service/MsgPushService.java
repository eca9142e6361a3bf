package com.jalvaza.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jalvaza.sdk.controller.NoticeManager;

/**
 * Background message check. SettingDialog.scheduleMsgPush fires it through AlarmManager every 30
 * minutes with action action_push_toggle and extra extra_toggle. Each run asks for the unread
 * messages through NoticeManager.loadMessages, which caches them per user in the prefs and sets the
 * float ball's red dot.
 */
public class MsgPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only an alarm start with the toggle extra set loads messages. A null intent or any other
        // action just stops the service.
        if (intent != null && "action_push_toggle".equals(intent.getAction())
                && intent.getBooleanExtra("extra_toggle", false)) {
            NoticeManager.getInstance().loadMessages(this, null);
        }
        // The request runs on the HTTP client's own threads and reports on the main looper, so
        // the service need not stay up; the alarm starts it again for the next run.
        stopSelf(startId);
        // Not sticky, so a killed service is not recreated with a null intent; the next alarm
        // starts it.
        return START_NOT_STICKY;
    }
}
