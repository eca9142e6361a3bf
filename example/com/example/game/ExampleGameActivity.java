/*
 * Drives the lewanyouxi channel adapters the way a host game would. onCreate first builds the
 * button column, then registers a QuickSDK notifier for init, login, logout, pay and exit. Only
 * after that does it make the adapter calls at its end, so each notifier is already in place
 * before init starts. From there, control chains through the callbacks: init success starts login,
 * login success builds and reports the role, and pay later sends that stored role. Each lifecycle
 * override forwards to ActivityAdapter, after super when starting and before super when stopping.
 */
package com.example.game;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jalvaza.sdk.LewanSDK;
import com.quicksdk.BaseCallBack;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.lewanyouxi.ActivityAdapter;
import com.quicksdk.apiadapter.lewanyouxi.ExtendAdapter;
import com.quicksdk.apiadapter.lewanyouxi.PayAdapter;
import com.quicksdk.apiadapter.lewanyouxi.SdkAdapter;
import com.quicksdk.apiadapter.lewanyouxi.UserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.utility.AppConfig;

import org.json.JSONObject;

/**
 * The example game: it does the host's part, calling the channel adapters as QuickSDK would, and
 * prints what each notifier receives. It logs in once init succeeds and reports its role once
 * logged in; its buttons (one per host call, see addButton) log in and out and pay, and back asks
 * to exit.
 */
public class ExampleGameActivity extends Activity {

    /**
     * Column that addButton appends to; onCreate must create it before the first addButton call.
     */
    private LinearLayout buttons;
    /**
     * Null until LoginNotifier.onSuccess runs reportRole; pay passes whatever is stored here at
     * the time of the tap.
     */
    private GameRoleInfo role;
    /** What the PayNotifier last received, null before. */
    volatile String payResult;
    /**
     * What the real-name BaseCallBack last received, null before; volatile like payResult, so a
     * reader on another thread sees the latest write.
     */
    volatile String realNameResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must exist before the addButton calls below, which add views to it.
        buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        setContentView(buttons);
        // Each lambda runs only when its button is clicked; the adapter calls receive this
        // activity.
        addButton("登录", () -> UserAdapter.getInstance().login(this));
        addButton("注销", () -> UserAdapter.getInstance().logout(this));
        addButton("购买60元宝", this::pay);
        addButton("实名认证", this::realName);

        // The channel name is stored in AppConfig before any notifier is set or any adapter is
        // called.
        AppConfig.getInstance().setConfigValue("quicksdk_channel_name", "lewanyouxi");
        // All notifiers are registered here, ahead of the three adapter calls that end onCreate.
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                System.out.println("InitNotifier.onSuccess");
                // Login begins here without a tap, as soon as init reports success.
                UserAdapter.getInstance().login(ExampleGameActivity.this);
            }

            @Override
            public void onFailed(String message, String trace) {
                System.out.println("InitNotifier.onFailed: " + message);
            }
        });
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                System.out.println("LoginNotifier.onSuccess: uid=" + userInfo.getUID()
                        + " token=" + userInfo.getToken());
                // Reporting here fills the role field, so a pay made after this login carries a
                // role.
                reportRole();
            }

            @Override
            public void onCancel() {
                System.out.println("LoginNotifier.onCancel");
            }

            @Override
            public void onFailed(String message, String trace) {
                System.out.println("LoginNotifier.onFailed: " + message);
            }
        });
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                System.out.println("LogoutNotifier.onSuccess");
            }

            @Override
            public void onFailed(String message, String trace) {
                System.out.println("LogoutNotifier.onFailed: " + message);
            }
        });
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                // Each pay outcome overwrites payResult, so it holds only the latest answer.
                payResult = "PayNotifier.onSuccess: cpOrderID=" + cpOrderID + " extras=" + extrasParams;
                System.out.println(payResult);
            }

            @Override
            public void onCancel(String cpOrderID) {
                payResult = "PayNotifier.onCancel: cpOrderID=" + cpOrderID;
                System.out.println(payResult);
            }

            @Override
            public void onFailed(String cpOrderID, String message, String trace) {
                payResult = "PayNotifier.onFailed: cpOrderID=" + cpOrderID + " " + message;
                System.out.println(payResult);
            }
        });
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                System.out.println("ExitNotifier.onSuccess");
                // finish is called only here, on exit success; onDestroy then forwards to
                // ActivityAdapter.
                finish();
            }

            @Override
            public void onFailed(String message, String trace) {
                System.out.println("ExitNotifier.onFailed: " + message);
            }
        });
        // The order is application init, then activity onCreate, then SDK init, and all three come
        // after the notifiers.
        ActivityAdapter.getInstance().onApplicationInit(getApplicationContext());
        ActivityAdapter.getInstance().onCreate(this);
        SdkAdapter.getInstance().init(this);
    }

    /** A button of the game's screen, labelled label, that runs action. */
    void addButton(String label, Runnable action) {
        Button button = new Button(this);
        button.setText(label);
        button.setOnClickListener(v -> action.run());
        buttons.addView(button);
    }

    /** Buys 60 gems for 6 yuan through the host's pay call (once logged in). */
    private void pay() {
        OrderInfo order = new OrderInfo();
        // The current epoch milliseconds follow "cp", so two taps in different milliseconds
        // produce different ids.
        order.setCpOrderID("cp" + System.currentTimeMillis());
        order.setGoodsName("元宝");
        order.setCount(60);
        order.setAmount(6);
        order.setExtrasParams("example");
        System.out.println("pay: " + order.getCpOrderID() + " " + order.getAmount() + "元");
        // The two empty strings are passed as they stand; role is null when no login has succeeded
        // yet.
        PayAdapter.getInstance().pay(this, "", "", order, role);
    }

    /** Extend function 105: the SDK's real-name screen; the BaseCallBack gets its result. */
    private void realName() {
        ExtendAdapter.getInstance().callFunctionWithParamsCallBack(this, 105, new BaseCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                // Overwritten on each callback, so only the latest real-name answer is kept.
                realNameResult = "BaseCallBack.onSuccess: " + result;
                System.out.println(realNameResult);
            }

            @Override
            public void onFailed(String message) {
                realNameResult = "BaseCallBack.onFailed: " + message;
                System.out.println(realNameResult);
            }
        });
    }

    private void reportRole() {
        // A new object on every login replaces the previous role.
        role = new GameRoleInfo();
        role.setServerID("1");
        role.setServerName("一区");
        role.setGameRoleID("10086");
        role.setGameRoleName("勇者");
        role.setGameRoleLevel("1");
        // Whole seconds: 12345678 ms divided by 1000 gives 12345, and the remainder is dropped.
        role.setRoleCreateTime(String.valueOf(System.currentTimeMillis() / 1000));
        role.setGameBalance("0");
        role.setGameRolePower("1200");
        // The same object stays in the role field for later pay calls.
        UserAdapter.getInstance().setGameRoleInfo(this, role, true);
        System.out.println("setGameRoleInfo: " + role.getGameRoleName());
    }

    /** The host hands the answer to the SDK's permission request (login asks for two) on to it. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // super runs first; LewanSDK then receives the request code and results unchanged.
        LewanSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /** Back asks the channel's exit dialog (SdkAdapter.isShowExitDialog is true). */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back alone does not finish the activity; only
        // ExitNotifier.onSuccess does.
        SdkAdapter.getInstance().exit(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Adapters are told after super when starting and resuming.
        ActivityAdapter.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityAdapter.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        // Adapters are told before super when pausing, stopping and destroying, the reverse of the
        // start order.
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
