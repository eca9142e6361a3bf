package com.example.game;

import android.app.Activity;
import android.os.Bundle;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.lewanyouxi.ActivityAdapter;
import com.quicksdk.apiadapter.lewanyouxi.SdkAdapter;
import com.quicksdk.apiadapter.lewanyouxi.UserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.utility.AppConfig;

/**
 * The example game: it does the host's part, calling the channel adapters as QuickSDK would, and
 * prints what each notifier receives.
 */
public class ExampleGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.getInstance().setConfigValue("quicksdk_channel_name", "lewanyouxi");
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                System.out.println("InitNotifier.onSuccess");
                reportRole();
            }

            @Override
            public void onFailed(String message, String trace) {
                System.out.println("InitNotifier.onFailed: " + message);
            }
        });
        ActivityAdapter.getInstance().onApplicationInit(getApplicationContext());
        ActivityAdapter.getInstance().onCreate(this);
        SdkAdapter.getInstance().init(this);
    }

    private void reportRole() {
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("1");
        role.setServerName("一区");
        role.setGameRoleID("10086");
        role.setGameRoleName("勇者");
        role.setGameRoleLevel("1");
        role.setRoleCreateTime(String.valueOf(System.currentTimeMillis() / 1000));
        role.setGameBalance("0");
        UserAdapter.getInstance().setGameRoleInfo(this, role, true);
        System.out.println("setGameRoleInfo: " + role.getGameRoleName());
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityAdapter.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityAdapter.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        ActivityAdapter.getInstance().onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        ActivityAdapter.getInstance().onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        ActivityAdapter.getInstance().onDestroy(this);
        super.onDestroy();
    }
}
