package com.example.game;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the example game under Robolectric against the backend stand-in (README) and plays its
 * user, tapping the game's buttons and the SDK's screens by their ids:
 * mvn -B -q test -Dtest=ExampleGameRun
 * The user allows the permissions, agrees to the terms, quick-registers, enters the game (the game
 * reports its role), buys gems with Alipay (unpaid: the PayNotifier hears onFailed), logs out and
 * leaves with back and the exit dialog.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleGameRun {

    private BackendServer backend;
    /**
     * Kept in a field so the screen lambdas can read it.
     */
    private Activity game;

    @Test
    public void run() throws Exception {
        // The phone's storage, where the SDK keeps its accounts and the new account's card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Started, and the game added, before the activity is built, because setup() runs onCreate
        // and with it SDK init.
        backend = BackendServer.start();
        // The real-name screens after login and in the pay center (on by default) are left out of
        // this run, and the pay center's bind-phone prompt may be closed.
        JSONObject gameFlags = backend.addGame("10001", "示例游戏");
        gameFlags.getJSONObject("realname_authentication").put("login_setting", 0);
        gameFlags.getJSONObject("realname_authentication").put("recharge_setting", 0);
        gameFlags.put("is_close_recharge", 1);
        ActivityController<ExampleGameActivity> controller =
                Robolectric.buildActivity(ExampleGameActivity.class).setup();
        game = controller.get();

        // Init succeeded and the game logged in: the SDK asks for its permissions; allow them.
        waitFor("the permission request", () -> shadowOf(game).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        System.out.println("user: allows " + java.util.Arrays.toString(asked.requestedPermissions));
        shadowOf(game.getApplication()).grantPermissions(asked.requestedPermissions);
        // Every requested permission is answered as granted, one entry per permission.
        int[] granted = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // Delivered through the activity, so its override hands the answer on to LewanSDK.
        game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);

        tap(screen("UserAgreementTipsDialog"), "privacy_notice_btn1");
        DialogFragment login = screen("LoginNewDialog");
        tapText(login, "快速注册");
        DialogFragment register = screen("RegisterDialogContainer");
        // The register screen comes with an account name filled in; the run reads it rather than
        // typing one.
        String name = ((TextView) view(register, "et_register_account")).getText().toString();
        System.out.println("user: registers " + name);
        ((TextView) view(register, "et_register_password")).setText("example1");
        tap(register, "tv_register_submit");
        DialogFragment result = screen("RegisterResultViewDialog");
        System.out.println("user: reads \"" + ((TextView) view(result, "tv_result_msg_recharge_result_dialog2")).getText() + "\"");
        tap(result, "btn_function_recharge_result_dialog");

        waitFor("the role report", () -> !backend.roles.isEmpty());
        System.out.println("backend received role_detail: " + backend.roles);

        // A payment with Alipay, whose billing stand-in answers unpaid.
        tapText(game.getWindow().getDecorView(), "购买60元宝");
        DialogFragment payCenter = screen("PayCenterActivity");
        tapRow(payCenter, "支付宝");
        tap(payCenter, "tv_startPay");
        DialogFragment bindPhone = screen("BindPhoneDialog");
        System.out.println("user: closes the bind-phone prompt");
        ((ViewGroup) view(bindPhone, "tbl_account_layout")).getChildAt(1).performClick();
        // Pay is started again once the prompt is closed.
        tap(payCenter, "tv_startPay");
        DialogFragment payResult = screen("PayResultViewDialog");
        System.out.println("user: reads \"" + ((TextView) view(payResult, "tv_result_msg_recharge_result_dialog")).getText() + "\"");
        // The PayNotifier answer is awaited before the result screen is closed.
        waitFor("the pay result", () -> ((ExampleGameActivity) game).payResult != null);
        tap(payResult, "btn_function_recharge_result_dialog");

        // Real-name authentication through the host's extend function 105.
        tapText(game.getWindow().getDecorView(), "实名认证");
        DialogFragment auth = screen("UserAuthenticationDialog");
        System.out.println("user: enters a name and an identity number");
        ((TextView) view(auth, "et_authenticationName")).setText("张三");
        ((TextView) view(auth, "et_authenticationId")).setText("110101199003071233");
        tap(auth, "tv_submitAuthenticationInfo");
        waitFor("the real-name result", () -> ((ExampleGameActivity) game).realNameResult != null);

        tapText(game.getWindow().getDecorView(), "注销");
        // Routed to SdkAdapter.exit, which shows QuitGameDialog.
        game.onBackPressed();
        tap(screen("QuitGameDialog"), "tv_game_exit");
        System.out.println("game finishing: " + game.isFinishing());
        // The controller runs the remaining lifecycle, so the adapter's pause, stop and destroy
        // hooks are called.
        controller.pause().stop().destroy();
    }

    /** Runs the main looper (the HTTP answers arrive on it) until done holds. */
    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of a 10 ms sleep plus an idle, about five seconds, before the
        // timeout.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a condition met in the last round still passes.
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out waiting for " + what);
        }
    }

    /** The SDK screen shown under tag, once it is there. */
    private DialogFragment screen(String tag) throws InterruptedException {
        waitFor(tag, () -> {
            // Pending transactions are run first, so a dialog just committed can be found by its
            // tag.
            game.getFragmentManager().executePendingTransactions();
            return game.getFragmentManager().findFragmentByTag(tag) != null;
        });
        System.out.println("screen: " + tag);
        return (DialogFragment) game.getFragmentManager().findFragmentByTag(tag);
    }

    private static View view(DialogFragment screen, String id) {
        View root = screen.getDialog().getWindow().getDecorView();
        // Ids are looked up by name at run time. A wrong name finds no view, and the caller fails
        // on it.
        return root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
    }

    private static void tap(DialogFragment screen, String id) {
        System.out.println("user: taps " + id);
        view(screen, id).performClick();
        // Idles after the click, so work posted by the click runs before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapText(DialogFragment screen, String text) {
        tapText(screen.getDialog().getWindow().getDecorView(), text);
    }

    /** Taps the row of the list under screen that shows text. */
    private static void tapRow(DialogFragment screen, String text) {
        System.out.println("user: taps \"" + text + "\"");
        ArrayList<View> found = new ArrayList<>();
        screen.getDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Only the first match is used. With no match this throws.
        View row = found.get(0);
        // The text view inside a row is not clickable, so this climbs to the first clickable
        // ancestor.
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    /** Taps the view under root that shows text. */
    private static void tapText(View root, String text) {
        System.out.println("user: taps \"" + text + "\"");
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
