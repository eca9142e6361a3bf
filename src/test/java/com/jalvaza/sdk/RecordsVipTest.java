package com.jalvaza.sdk;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSONObject;
import com.jalvaza.sdk.mvp.view.activity.mainactivity.MainActivity;
import com.jalvaza.sdk.mvp.view.pay.recharge.LeCoinRechargeDialog;
import com.jalvaza.sdk.mvp.view.usercenter.UserCenterDialog;
import com.jalvaza.sdk.mvp.view.vip.MyVipDialog;
import com.jalvaza.sdk.mvp.view.web.WebDialog;
import com.jalvaza.sdk.thirdcore.okgo.OkGo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static com.jalvaza.sdk.FloatTest.idle;
import static com.jalvaza.sdk.MainPanelTest.shownTab;
import static com.jalvaza.sdk.RecordsTest.order;
import static com.jalvaza.sdk.RecordsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My VIP: the level, the progress, the privileges and where each leads, the VIP introduction. */
public class RecordsVipTest extends PayBaseTest {

    @Test
    public void myVipShowsTheLevelItsProgressAndPrivilegesThatLeadOn() throws Exception {
        JSONObject user = backend.accounts.register("vip2", "pw123456");
        // The flag is set on the stored account before the user center logs in; the rebate
        // privilege row (充值返利) is expected in the list below.
        user.put("show_privilege_rebate", 1);
        UserCenterDialog mine = RechargeTest.userCenter(this, "vip2");
        backend.pay.paidByWeChat(order("1", "wapwechat", "30"));
        // Two paid orders of 30 and 100 give the 130 yuan the progress text reports; the text and
        // the tip both expect 370 more for VIP3.
        backend.pay.paidByWeChat(order("0", "wapwechat", "100")); // 130 yuan paid: VIP2
        // The first privilege row (专享活动) is expected to open a PopAdvDialog, which needs this ad
        // on the game's resource.
        backend.afterLogin.setAd(backend.addGame("10001", "示例游戏").getString("resource_id"), 2, "<p>VIP专享</p>");
        MyVipDialog vip = openVip(mine);

        assertEquals("VIP2", text(vip, "tv_vip"));
        assertEquals("已充值130元，距下一级还差370元", text(vip, "tv_account_vip_experience_progress"));
        assertEquals(35, ((ProgressBar) view(vip, "progress_experience")).getProgress());
        assertEquals("再充值370元即可升级为VIP3", text(vip, "tv_vip_tips2"));
        // rows joins each row's title and tip, so each entry reads as "title tip".
        assertEquals("[专享活动 VIP2专享限时活动, 充值返利 充值乐币额外赠送2%, 专属客服 客服QQ：800000000]",
                rows(vip.getView(), "lv_list", "tv_vip_privilege_title", "tv_vip_privilege_tips").toString());

        // The rows follow the order checked above: 1 opens the pop-up ad, 2 the recharge dialog, 3
        // a QQ chat whose uin comes from the service tip.
        tapRow(vip, 1);
        await(() -> find(DialogFragment.class, "PopAdvDialog") != null);
        tapRow(vip, 2);
        assertTrue(find(LeCoinRechargeDialog.class) != null);
        tapRow(vip, 3);
        Intent qq = shadowOf(activity).getNextStartedActivity();
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800000000", qq.getDataString());

        view(vip, "tv_vip_introduction").performClick();
        await(() -> shownTab(panel(vip)) instanceof WebDialog);
        WebView page = (WebView) view(shownTab(panel(vip)), "wv_jalvaza_lewan_sdk_web");
        // The introduction is loaded as data with a base URL, and one of its table rows is checked
        // there.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<td>VIP10</td><td>100000</td>"));
    }

    @Test
    public void levelZeroListsTheBundledPrivilegesWhichLeadNowhere() throws Exception {
        // An account with no payments sits at VIP0 and needs 10 yuan for the next level.
        MyVipDialog vip = openVip(RechargeTest.userCenter(this, "vip0"));
        assertEquals("VIP0", text(vip, "tv_vip"));
        assertEquals("已充值0元，距下一级还差10元", text(vip, "tv_account_vip_experience_progress"));
        // With no privileges from the server the list shows the bundled titles, and tapping one
        // starts nothing.
        assertEquals("[专属客服, 充值返利, 专享礼包]", rows(vip.getView(), "lv_list", "tv_vip_privilege_title").toString());
        tapRow(vip, 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(find(LeCoinRechargeDialog.class));
        // My VIP stays the panel's shown tab, so no other screen replaced it.
        assertSame(vip, shownTab(panel(vip)));
    }

    @Test
    public void anErrorClosesMyVip() throws Exception {
        UserCenterDialog mine = RechargeTest.userCenter(this, "vip4");
        // A second login of the same account leaves the user center's token stale, so the VIP
        // request fails.
        backend.accounts.login("vip4", "pw123456"); // a login elsewhere: this token is stale
        view(mine, "tv_vip").performClick();
        await(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the panel shows the user center again.
        assertSame(mine, shownTab((MainActivity) mine.getParentFragment()));
    }

    // ---- helpers ----

    /** Taps the user center's VIP badge: my VIP in the panel, once its answer arrived. */
    private MyVipDialog openVip(UserCenterDialog mine) throws Exception {
        view(mine, "tv_vip").performClick();
        // Captured right after the tap, before the request completes.
        Fragment shown = shownTab(panel(mine));
        // Waiting until no call is running; idle(0) then runs before the fragment is returned.
        await(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        idle(0);
        return (MyVipDialog) shown;
    }

    private static MainActivity panel(Fragment screen) {
        return (MainActivity) screen.getParentFragment();
    }

    /** A tap on the privilege row at position (0 is the header). */
    private void tapRow(MyVipDialog vip, int position) {
        ListView list = (ListView) view(vip, "lv_list");
        // No row view is passed, and the id is the position.
        list.performItemClick(null, position, position);
        idle(0);
    }

    private <T extends Fragment> T find(Class<T> type, String tag) {
        // Dialogs shown by a commit are found by tag only once their pending transactions have
        // run.
        activity.getFragmentManager().executePendingTransactions();
        return type.cast(activity.getFragmentManager().findFragmentByTag(tag));
    }
}
