/*
 * Exercises the gift tab's "mine" area, whose received and tao'd lists each load from the fake
 * backend and cache their rows per user under the user's short uid. The tests set up gifts through
 * backend.gifts, open the panel with GiftTest helpers, and read rows as "name/button" strings
 * through awaitRows and rows. They cover reloads after a receive or a tao, EventBus unregistering
 * on close, cache isolation between users, cached rows shown while a request is held back, an
 * answer without an envelope, and retrying a failed page.
 */
package com.jalvaza.sdk;

import android.app.Fragment;
import android.os.Looper;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalvaza.sdk.mvp.view.activity.mainactivity.MainActivity;
import com.jalvaza.sdk.mvp.view.gift.GiftAllTypeListFragment;
import com.jalvaza.sdk.mvp.view.gift.GiftDialog;
import com.jalvaza.sdk.mvp.view.gift.GiftMyGetFragment;
import com.jalvaza.sdk.mvp.view.gift.GiftMyTypeFragment;
import com.jalvaza.sdk.mvp.view.gift.GiftMyWashFragment;
import com.jalvaza.sdk.thirdcore.okgo.OkGo;
import com.jalvaza.sdk.util.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CompletableFuture;

import okhttp3.Interceptor;

import static com.jalvaza.sdk.FloatTest.click;
import static com.jalvaza.sdk.FloatTest.dialog;
import static com.jalvaza.sdk.GiftTest.awaitRows;
import static com.jalvaza.sdk.GiftTest.giftTab;
import static com.jalvaza.sdk.GiftTest.resourceId;
import static com.jalvaza.sdk.GiftTest.rows;
import static com.jalvaza.sdk.GiftTest.row;
import static com.jalvaza.sdk.GiftTest.shown;
import static com.jalvaza.sdk.GiftTest.tap;
import static com.jalvaza.sdk.GiftTest.tapButton;
import static com.jalvaza.sdk.GiftTest.tapFooter;
import static com.jalvaza.sdk.GiftTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The gift tab's "mine" area, its received and tao'd lists. */
public class GiftMineTest extends SdkTestBase {

    /** Taps the gift tab's mine button: the received list shown in it. */
    static GiftMyTypeFragment mine(GiftDialog tab) {
        tap(tab, "gift_bntMine");
        // The received list is the child that the mine fragment shows first.
        return (GiftMyTypeFragment) shown(tab);
    }

    JSONObject user(String name) {
        // Registers only on first use, so calling user again with the same name returns the same
        // account.
        if (backend.accounts.find(name) == null) {
            backend.accounts.register(name, "pw123456");
        }
        return backend.accounts.find(name);
    }

    @Test
    public void mineListsTheGiftsTheUserReceivedAndThoseTheUserTaod() throws Exception {
        MainActivity panel = GiftTest.openPanel(this, "gift4");
        String novice = backend.gifts.add(resourceId(), 1, "新手礼包", "", "<p>金币</p>", "XS-0001", "XS-0002");
        String limited = backend.gifts.add(resourceId(), 0, "限量礼包", "", "<p>坐骑</p>", "XL-0001");
        String other = backend.gifts.add(resourceId(), 0, "周卡礼包", "", "<p>体力</p>", "ZK-0001");
        // Another user takes limited and other first. gift4 then receives novice and taos limited,
        // so each of gift4's lists has one row.
        backend.gifts.receive(user("gift4other"), limited);
        backend.gifts.receive(user("gift4other"), other);
        backend.gifts.receive(user("gift4"), novice);
        backend.gifts.tao(user("gift4"), limited);

        GiftMyTypeFragment mine = mine(giftTab(panel));
        GiftMyGetFragment got = (GiftMyGetFragment) shown(mine);
        awaitRows(got, "新手礼包/复制");
        assertEquals("礼包码：XS-0001", text(got, row(got, 0), "tv_gift_content_item_gift_list"));
        String uid = user("gift4").getString("short_uid");
        // The received list is cached under the short uid plus "get", and its first entry holds
        // the code that was handed out.
        assertEquals("XS-0001", JSON.parseArray(PreferenceUtils.getStringOrEmpty(activity, uid + "get"))
                .getJSONObject(0).getString("user_code"));

        tap(mine, "gift_bntMyWash");
        GiftMyWashFragment taod = (GiftMyWashFragment) shown(mine);
        awaitRows(taod, "限量礼包/复制");
        assertEquals("礼包码：XL-0001", text(taod, row(taod, 0), "tv_gift_content_item_gift_list"));
        // The tao'd list is cached under the short uid plus "wash".
        assertEquals(1, JSON.parseArray(PreferenceUtils.getStringOrEmpty(activity, uid + "wash")).size());
    }

    @Test
    public void receivingOrTaoingReloadsMineAndEachUserSeesOnlyTheirOwnCache() throws Exception {
        MainActivity panel = GiftTest.openPanel(this, "gift5");
        String limited = backend.gifts.add(resourceId(), 0, "限量礼包", "", "<p>坐骑</p>", "XL-0001");
        backend.gifts.add(resourceId(), 1, "新手礼包", "", "<p>金币</p>", "XS-0001");
        backend.gifts.receive(user("gift5other"), limited);
        GiftDialog tab = giftTab(panel);
        GiftAllTypeListFragment list = (GiftAllTypeListFragment) shown(tab);
        GiftMyTypeFragment mine = mine(tab);
        GiftMyGetFragment got = (GiftMyGetFragment) shown(mine);
        tap(mine, "gift_bntMyWash");
        GiftMyWashFragment taod = (GiftMyWashFragment) shown(mine);
        // Both mine lists must finish their first empty load before the actions, so a later row
        // can only come from a reload.
        awaitRows(taod, "");
        awaitRows(got, "");

        // Back on the list, a receive reloads the received list and a tao the tao'd one.
        tap(tab, "gift_bntList");
        awaitRows(list, "新手礼包/领取, 限量礼包/淘号");
        // The first row receives novice, and the received list reloads without being reopened.
        tapButton(list, 0);
        awaitRows(got, "新手礼包/复制");
        // The success dialog is dismissed before the next tap on the list.
        click(dialog(activity, "GetGiftKeySuccessDialog"), "tv_gift_iKnow");
        tapButton(list, 1);
        awaitRows(taod, "限量礼包/复制");
        // The tao reloads only the tao'd list, so the received list keeps its one row.
        assertEquals("新手礼包/复制", rows(got));

        panel.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Closed, the panel's lists take no more gift events.
        shadowOf(Looper.getMainLooper()).idle();
        // Closing the panel with back must unregister all three lists from EventBus.
        assertFalse(EventBus.getDefault().isRegistered(list));
        assertFalse(EventBus.getDefault().isRegistered(got));
        assertFalse(EventBus.getDefault().isRegistered(taod));

        // Another user on this device sees none of the cached gifts of gift5.
        loginAs("gift5b", "pw123456");
        FloatTest.tapBall(activity);
        panel = (MainActivity) dialog(activity, "MainActivity");
        panel.getChildFragmentManager().executePendingTransactions();
        got = (GiftMyGetFragment) shown(mine(giftTab(panel)));
        // Checked before any answer is applied: the new user's list starts empty rather than
        // showing gift5's cached rows.
        assertEquals("", rows(got));
        awaitRows(got, "");
        // gift5's cache is kept, just not shown to the other user.
        assertEquals(1, JSON.parseArray(PreferenceUtils.getStringOrEmpty(activity,
                user("gift5").getString("short_uid") + "get")).size());
    }

    @Test
    public void openedAgainTheListsShowWhatTheyCachedWhileTheirFirstPageLoads() throws Exception {
        MainActivity panel = GiftTest.openPanel(this, "gift6");
        String novice = backend.gifts.add(resourceId(), 1, "新手礼包", "", "<p>金币</p>", "XS-0001", "XS-0002");
        backend.gifts.receive(user("gift6"), novice);
        GiftDialog tab = giftTab(panel);
        GiftAllTypeListFragment list = (GiftAllTypeListFragment) shown(tab);
        awaitRows(list, "新手礼包/复制");
        awaitRows(shown(mine(tab)), "新手礼包/复制");
        panel.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        // Card requests block on this future on the OkHttp thread, so no gift answer arrives while
        // the panel is reopened.
        CompletableFuture<Void> answers = new CompletableFuture<>(); // the answers wait for it
        Interceptor slowGifts = chain -> {
            if (chain.request().url().encodedPath().contains("/v1/card/")) {
                answers.join();
            }
            return chain.proceed(chain.request());
        };
        OkGo.getInstance().getOkHttpClientBuilder().addInterceptor(slowGifts);
        try {
            FloatTest.tapBall(activity);
            panel = (MainActivity) dialog(activity, "MainActivity");
            panel.getChildFragmentManager().executePendingTransactions();
            tab = giftTab(panel);
            // With the request still held back, the rows can only come from the cache filled on
            // the first opening.
            assertEquals("新手礼包/复制", rows(shown(tab)));
            assertEquals("新手礼包/复制", rows(shown(mine(tab))));
        } finally {
            // Completed and removed in finally, so a failed assertion neither leaves a request
            // thread blocked nor keeps the interceptor for later tests.
            answers.complete(null);
            OkGo.getInstance().getOkHttpClientBuilder().interceptors().remove(slowGifts);
        }
    }

    @Test
    public void anAnswerWithoutEnvelopeShowsNoGifts() throws Exception {
        MainActivity panel = GiftTest.openPanel(this, "gift9");
        // Queued once for each list, since each list asks for its first page on its own.
        backend.answerNext("v1/card/my-card", "[]");
        GiftMyTypeFragment mine = mine(giftTab(panel));
        awaitRows(shown(mine), "");
        backend.answerNext("v1/card/my-card", "[]");
        tap(mine, "gift_bntMyWash");
        awaitRows(shown(mine), "");
    }

    @Test
    public void aFailedPageOfMineIsAskedForAgainOnTheNextLoad() throws Exception {
        MainActivity panel = GiftTest.openPanel(this, "gift10");
        // Eleven gifts in each list, one more than the ten rows awaited for the first page, so a
        // second page is needed.
        for (int i = 1; i <= 11; i++) {
            String gift = backend.gifts.add(resourceId(), 0, "礼包" + i, "", "<p>体力</p>", "C-" + i);
            backend.gifts.receive(user("gift10other"), gift);
            backend.gifts.tao(user("gift10"), gift);
            backend.gifts.receive(user("gift10"), backend.gifts.add(resourceId(), 0, "周卡" + i, "", "<p>体力</p>", "Z-" + i));
        }
        GiftMyTypeFragment mine = mine(giftTab(panel));
        for (String list : new String[]{"gift_bntMyWash", "gift_bntMyGet"}) {
            tap(mine, list);
            Fragment shown = shown(mine);
            await(() -> GiftTest.rowCount(shown) == 10);
            // Only the next my-card request fails, so the second page fails once and the tap after
            // it succeeds.
            backend.answerNext("v1/card/my-card", "{\"code\":1,\"message\":\"系统繁忙\"}");
            tapFooter(shown);
            await(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast()));
            // Clears the toast so the next pass's toast wait cannot be met by this pass's toast.
            ShadowToast.reset();
            tapFooter(shown);
            await(() -> GiftTest.rowCount(shown) == 11);
        }
    }
}
