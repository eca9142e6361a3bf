/*
 * Exercises the Le-coin recharge, opened from the user center or from a failed Le-coin game pay.
 * It covers the coin figures with the tier and VIP rebates, the typed-amount rules, the channel
 * dialog under the game's limits, and the balance after payment. Each flow opens
 * LeCoinRechargeDialog, waits for its preset grid, sets an amount and taps recharge. It then goes
 * through PayChannelSelectDialog to WeChat H5 or Alipay. The static helpers userCenter and awaitIn
 * are shared with the records tests.
 */
package com.jalvaza.sdk;

import android.app.Fragment;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.jalvaza.sdk.controller.AccountManager;
import com.jalvaza.sdk.mvp.view.activity.mainactivity.MainActivity;
import com.jalvaza.sdk.mvp.view.activity.paycenter.PayCenterActivity;
import com.jalvaza.sdk.mvp.view.pay.operate.PayChannelSelectDialog;
import com.jalvaza.sdk.mvp.view.pay.operate.PayResultViewDialog;
import com.jalvaza.sdk.mvp.view.pay.operate.WeChatPayWebDialog;
import com.jalvaza.sdk.mvp.view.pay.recharge.LeCoinRechargeDialog;
import com.jalvaza.sdk.mvp.view.usercenter.UserCenterDialog;
import com.quicksdk.apiadapter.lewanyouxi.PayAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static com.jalvaza.sdk.FloatTest.click;
import static com.jalvaza.sdk.FloatTest.idle;
import static com.jalvaza.sdk.MainPanelTest.shownTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Le-coin recharge: amounts, coins with the rebates, the channel, the result, the balance. */
public class RechargeTest extends PayBaseTest {

    @Test
    public void rechargeByWeChatAddsTheCoinsWithBothRebates() throws Exception {
        JSONObject user = backend.accounts.register("recharger", "pw123456");
        user.put("vip_level", 3);
        user.put("show_privilege_rebate", 1);
        // The user starts with 5 coins, so after the 100-yuan recharge the balance is 5 + 1080 =
        // 1085.
        user.put("amount", 5);
        UserCenterDialog mine = userCenter(this, "recharger");
        JSONObject setting = backend.records.rechargeSetting("10001");
        setting.put("show_recharge_rebate", 1);
        // Two tiers by amount: 1 to 99 yuan adds 2%, 100 to 499 adds 5%.
        setting.put("recharge_rebate_setting", JSON.parseArray(
                "[{\"min_amount\":1,\"max_amount\":99,\"ratio\":2},{\"min_amount\":100,\"max_amount\":499,\"ratio\":5}]"));
        LeCoinRechargeDialog recharge = openRecharge(mine);

        assertEquals("recharger", text(recharge, "tv_account_no"));
        assertEquals("VIP3", text(recharge, "tv_vip"));
        assertEquals("1元=10乐币", text(recharge, "tv_le_coin_proportion"));
        // Six presets fill the grid, and the first one is selected, which gives the three figures
        // below.
        assertEquals(6, ((GridView) view(recharge, "gv_recharge_list")).getAdapter().getCount());
        // The first preset, 6 yuan: 60 coins, the tier's 2% and VIP3's 3%.
        assertEquals("1.8乐币", text(recharge, "tv_vip_give_le_coin"));
        assertEquals("1.2乐币", text(recharge, "tv_recharge_give_le_coin"));
        assertEquals("63乐币", text(recharge, "tv_recharge_total_le_coin"));
        type(recharge, "et_recharge_price", "100");
        idle(500);
        // 100 yuan is 1000 coins, plus the 100–499 tier's 5% (50) and VIP3's 3% (30): 1080. The
        // 500 ms idle before reading lets the total refresh after the typing.
        assertEquals("1080乐币", text(recharge, "tv_recharge_total_le_coin"));
        view(recharge, "btn_recharge").performClick();

        PayChannelSelectDialog channel = awaitShown(PayChannelSelectDialog.class);
        // The amount shows with two decimals here, unlike the pay center's format.
        assertEquals("100.00元", text(channel, "tv_payTotalAmount"));
        view(channel, "tv_payChannelRechargeSubmit").performClick(); // WeChat is checked first
        WeChatPayWebDialog web = awaitShown(WeChatPayWebDialog.class);
        WebView page = (WebView) view(web, "wv_jalvaza_lewan_sdk_web");
        String payUrl = shadowOf(page).getLastLoadedUrl();
        backend.pay.paidByWeChat(Uri.parse(payUrl).getQueryParameter("orderid"));
        PayTest.runPageScript(page, payUrl);

        PayResultViewDialog result = awaitShown(PayResultViewDialog.class);
        assertEquals("微信支付成功", text(result, "tv_result_msg_recharge_result_dialog"));
        // The backend account holds the added coins. The user center's balance and the cached user
        // info then catch up to the same 1085.
        assertEquals(1085, user.getIntValue("amount"));
        await(() -> "乐币：1085.00".equals(text(mine, "tv_lebi_banlance")));
        assertEquals(1085f, AccountManager.getInstance().getUserInfo().getAmount(), 0f);
    }

    @Test
    public void typedAmountsMustBeNumbersFromACentToTenThousand() throws Exception {
        LeCoinRechargeDialog recharge = openRecharge(userCenter(this, "recharger2"));
        // No rebate is on: the coins are the amount times b_rate alone.
        assertEquals(View.GONE, view(recharge, "ll_vip_recharge_activity").getVisibility());
        // The first preset, 6 yuan at 10 coins a yuan.
        assertEquals("60.00乐币", text(recharge, "tv_recharge_total_le_coin"));
        type(recharge, "et_recharge_price", "1.2.3");
        // Malformed text is refused as it is set, with no tap and no wait.
        assertEquals("请输入正确的金额!", ShadowToast.getTextOfLatestToast());
        // Zero and one cent over ten thousand are both refused at the tap, and no channel dialog
        // opens.
        for (String amount : new String[] {"0", "10000.01"}) {
            type(recharge, "et_recharge_price", amount);
            idle(500);
            view(recharge, "btn_recharge").performClick();
            assertEquals("充值金额不在允许的范围内", ShadowToast.getTextOfLatestToast());
            assertNull(find(PayChannelSelectDialog.class));
        }
        // Exactly 10000 is accepted: 100000.00 coins, and the channel dialog opens.
        type(recharge, "et_recharge_price", "10000");
        idle(500);
        assertEquals("100000.00乐币", text(recharge, "tv_recharge_total_le_coin"));
        view(recharge, "btn_recharge").performClick();
        assertEquals("10000.00元", text(shown(PayChannelSelectDialog.class), "tv_payTotalAmount"));
    }

    @Test
    public void anAmountTypedJustBeforeTheTapIsTheOneRecharged() throws Exception {
        LeCoinRechargeDialog recharge = openRecharge(userCenter(this, "recharger5"));
        // The other tests idle 500 ms after typing. Here the tap comes at once, and the typed
        // amount must still be the one sent.
        type(recharge, "et_recharge_price", "25");
        view(recharge, "btn_recharge").performClick(); // within the 500 ms after the typing
        assertEquals("25.00元", text(shown(PayChannelSelectDialog.class), "tv_payTotalAmount"));
    }

    @Test
    public void aShortLeCoinPayLeadsToARechargeOnTheChannelsTheGameAllows() throws Exception {
        JSONObject game = backend.addGame("10001", "示例游戏");
        game.getJSONObject("recharge_setting").put("open_tip", 1);
        game.getJSONObject("recharge_setting").put("tip", "单笔限额100元");
        game.getJSONObject("recharge_setting").put("limit_amount", 100);
        initThroughHost();
        boundUser("recharger3");
        PayAdapter.getInstance().pay(activity, "", "", PayTest.order("cp-31", 6), null);
        PayCenterActivity center = shown(PayCenterActivity.class);
        // The user has no coins, so the Le-coin pay fails and its result dialog offers a recharge.
        choose(center, "乐币");
        view(center, "tv_startPay").performClick();
        view(shown(PayResultViewDialog.class), "btn_function_recharge_result_dialog").performClick(); // 立即充值
        // This recharge is added to the activity's fragment manager, not the user center's.
        LeCoinRechargeDialog recharge = awaitIn(activity.getFragmentManager(), LeCoinRechargeDialog.class);
        await(() -> ((GridView) view(recharge, "gv_recharge_list")).getAdapter().getCount() > 0);
        type(recharge, "et_recharge_price", "100");
        idle(500);
        view(recharge, "btn_recharge").performClick();

        PayChannelSelectDialog channel = shown(PayChannelSelectDialog.class);
        ViewGroup rows = (ViewGroup) view(channel, "ll_payChannelItemContainer");
        // Two rows, WeChat first with the game's tip, and no Le-coin row.
        assertEquals(2, rows.getChildCount());
        assertEquals("微信", ((TextView) rows.getChildAt(0).findViewById(id("tv_payChannelName"))).getText().toString());
        assertEquals("单笔限额100元", ((TextView) rows.getChildAt(0).findViewById(id("tv_tips"))).getText().toString());
        view(channel, "tv_payChannelRechargeSubmit").performClick();
        // 100 equals the WeChat limit, so the submit is refused and no web dialog opens.
        assertEquals("微信单笔支付限额100元，请选择其他支付方式", ShadowToast.getTextOfLatestToast());
        assertNull(find(WeChatPayWebDialog.class));

        rows.getChildAt(1).performClick(); // 支付宝: the billing stand-in answers unpaid
        view(channel, "tv_payChannelRechargeSubmit").performClick();
        PayResultViewDialog result = awaitShown(PayResultViewDialog.class);
        assertEquals("支付宝充值乐币失败了", text(result, "tv_result_msg_recharge_result_dialog"));
        // The failed Alipay payment adds nothing to the account.
        assertEquals(0, backend.accounts.find("recharger3").getIntValue("amount"));

        PayTask.setTestResultStatus("9000"); // paid; the backend's own Alipay notify adds the coins
        backend.accounts.find("recharger3").put("amount", 1000);
        view(channel, "tv_payChannelRechargeSubmit").performClick();
        // After the paid Alipay answer, the client reloads the user info from the backend, which
        // now reports 1000.
        await(() -> AccountManager.getInstance().getUserInfo().getAmount() == 1000f);
        assertTrue(AccountManager.getInstance().getUserInfo().getLastLoginTime() > 0); // kept by the refresh
    }

    @Test
    public void theRechargeClosesWhenItsDetailsFail() throws Exception {
        UserCenterDialog mine = userCenter(this, "recharger4");
        backend.accounts.login("recharger4", "pw123456"); // a login elsewhere: this token is stale
        view(mine, "tv_recharge_lebi").performClick();
        LeCoinRechargeDialog recharge = awaitIn(mine.getFragmentManager(), LeCoinRechargeDialog.class);
        // The stale token makes the recharge's details request fail, and the dialog then takes
        // itself off the manager.
        await(() -> !recharge.isAdded());
    }

    // ---- helpers of the Records*/Recharge* tests ----

    /** Taps the user center's recharge link: the recharge, once its details arrived. */
    LeCoinRechargeDialog openRecharge(UserCenterDialog mine) throws Exception {
        view(mine, "tv_recharge_lebi").performClick();
        LeCoinRechargeDialog recharge = awaitIn(mine.getFragmentManager(), LeCoinRechargeDialog.class);
        // The grid fills only when the details answer arrives, so a count above zero means the
        // dialog is ready.
        await(() -> ((GridView) view(recharge, "gv_recharge_list")).getAdapter().getCount() > 0);
        return recharge;
    }

    /** Logs name in, opens the panel from the ball and its "mine" tab. */
    static UserCenterDialog userCenter(SdkTestBase test, String name) throws Exception {
        MainActivity panel = MainPanelTest.openPanel(test, name);
        click(panel, "sdk_mine");
        return (UserCenterDialog) shownTab(panel);
    }

    /** The fragment of that class added to manager, once it is there and what it loads arrived. */
    static <T extends Fragment> T awaitIn(android.app.FragmentManager manager, Class<T> type) throws InterruptedException {
        // A one-slot array, because the lambda can only capture effectively final locals.
        final Object[] found = new Object[1];
        await(() -> {
            // Transactions still queued would leave a just-shown dialog out of getFragments.
            manager.executePendingTransactions();
            for (Fragment fragment : manager.getFragments()) {
                // The last matching fragment wins. Ones being removed are skipped so that a
                // closing copy is not returned.
                if (type.isInstance(fragment) && fragment.isAdded() && !fragment.isRemoving()) {
                    found[0] = fragment;
                }
            }
            return found[0] != null;
        });
        idle(0);
        return type.cast(found[0]);
    }

    /**
     * setText on the field fires its text watchers, so the dialog reacts as it would to typing.
     */
    void type(Fragment fragment, String id, String text) {
        ((TextView) view(fragment, id)).setText(text);
    }

    private int id(String name) {
        // getIdentifier returns 0 when no id of that name exists in the package.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
