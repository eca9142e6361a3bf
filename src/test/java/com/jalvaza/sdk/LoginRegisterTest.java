/*
 * Covers quick registration from the login screen's title bar. Each test reaches the register
 * screen with openRegister, submits, and waits on RegisterResultViewDialog because the backend
 * answers asynchronously. They check the proposed account name, the local password-length rule,
 * the backend's duplicate-name reply, and the registration card written as an image file and
 * recorded in the media store. GraphicsMode NATIVE makes Robolectric draw views with native
 * graphics, so the saved card is a real encoded image.
 */
package com.jalvaza.sdk;

import android.app.DialogFragment;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSONObject;
import com.jalvaza.sdk.controller.UserInfoStore;
import com.quicksdk.apiadapter.lewanyouxi.UserAdapter;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.jalvaza.sdk.LoginTest.prepare;
import static com.jalvaza.sdk.LoginTest.screen;
import static com.jalvaza.sdk.LoginTest.showing;
import static com.jalvaza.sdk.LoginTest.tap;
import static com.jalvaza.sdk.LoginTest.text;
import static com.jalvaza.sdk.LoginTest.type;
import static com.jalvaza.sdk.LoginTest.viewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Quick register from the login screen's title bar, the new account's card saved. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginRegisterTest extends SdkTestBase {

    @Test
    public void quickRegisterSavesTheCardAndLogsTheNewAccountIn() throws Exception {
        prepare(this, true);
        DialogFragment register = openRegister();
        // The register screen proposes a name of lw plus six digits. It is not on the backend yet,
        // so proposing it creates nothing there.
        String name = text(register, "et_register_account");
        assertTrue(name, name.matches("lw\\d{6}"));
        assertNull(backend.accounts.find(name));
        type(register, "et_register_password", "newpass1");
        tap(register, "tv_register_submit");

        await(() -> activity.getFragmentManager().findFragmentByTag("RegisterResultViewDialog") != null);
        JSONObject account = backend.accounts.find(name);
        assertNotNull(account);
        DialogFragment result = screen(activity, "RegisterResultViewDialog");
        assertEquals("账号和密码已截图保存到相册，点击进入游戏尽情玩耍吧!",
                text(result, "tv_result_msg_recharge_result_dialog2"));
        // Exactly one card is written under jalvaza_account/img on external storage. Its name
        // starts with the game name that prepare registers and ends in .jpg.
        File[] cards = new File(Environment.getExternalStorageDirectory(), "jalvaza_account/img").listFiles();
        assertEquals(1, cards.length);
        assertTrue(cards[0].getName(), cards[0].getName().startsWith("示例游戏") && cards[0].getName().endsWith(".jpg"));
        assertFalse(showing(register));

        // Entering the game logs the new account in. notified.get(1) follows the init entry and
        // must carry the backend's uid and token.
        tap(result, "btn_function_recharge_result_dialog");
        await(() -> notified.size() > 1);
        assertEquals("login " + account.getString("uid") + " " + account.getString("token"), notified.get(1));
        assertEquals(name, UserInfoStore.getInstance().getAllUsers().get(0).getUsername());
        assertEquals("newpass1", UserInfoStore.getInstance().getAllUsers().get(0).getPassword());
        // Once logged in, the account is stored with its password and the phone-binding screen
        // opens while the result screen closes.
        assertTrue(showing(screen(activity, "BindPhoneDialog")));
        assertFalse(showing(result));
    }

    @Test
    public void registerRejectsAShortPasswordAndATakenName() throws Exception {
        prepare(this, true);
        backend.accounts.register("taken01", "secret1");
        DialogFragment register = openRegister();
        // Five characters fall below the 6–20 rule, which is enforced on the device, so the toast
        // is read without waiting.
        type(register, "et_register_password", "12345");
        tap(register, "tv_register_submit");
        assertEquals("密码长度为6-20位", ShadowToast.getTextOfLatestToast());

        // A taken name gets past the local checks and is refused by the backend. The screen stays
        // open, and the existing account keeps its password.
        type(register, "et_register_account", "taken01");
        type(register, "et_register_password", "newpass1");
        tap(register, "tv_register_submit");
        await(() -> "账号已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(showing(register));
        assertEquals("secret1", backend.accounts.password(backend.accounts.find("taken01")));
    }

    /** The host's login, then the login screen's title-bar "quick register". */
    private DialogFragment openRegister() throws InterruptedException {
        UserAdapter.getInstance().login(activity);
        DialogFragment login = screen(activity, "LoginNewDialog");
        // The title-bar entry is found by its label rather than by a view id.
        viewWithText(login.getDialog().getWindow().getDecorView(), "快速注册").performClick();
        await(() -> activity.getFragmentManager().findFragmentByTag("RegisterDialogContainer") != null);
        return screen(activity, "RegisterDialogContainer");
    }

    @Test
    public void theSavedCardIsOneImageInTheGallery() throws Exception {
        prepare(this, true);
        DialogFragment register = openRegister();
        type(register, "et_register_password", "newpass1");
        tap(register, "tv_register_submit");
        await(() -> activity.getFragmentManager().findFragmentByTag("RegisterResultViewDialog") != null);
        // The card must also appear as exactly one row in the external images table, and the file
        // that row points to must be non-empty.
        try (Cursor rows = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            assertTrue(new File(rows.getString(0)).length() > 0);
        }
    }
}
