/*
 * Checks the user center's two record screens against orders made directly on the backend: the
 * trade records with their spending and Le-coin tabs, and the Le-coin balance records. order and
 * call post with the logged-in token, so RechargeTest.userCenter must log a user in first. openRow
 * taps a row and waits until no OkGo call is running; rows and tradeRows then read each list by
 * rendering its adapter's views. Paging goes through the XListView footer, ten rows a page. The
 * tests check that an empty or failed page keeps the rows already shown.
 */
package com.jalvaza.sdk;

import android.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalvaza.sdk.controller.AccountManager;
import com.jalvaza.sdk.mvp.view.activity.mainactivity.MainActivity;
import com.jalvaza.sdk.mvp.view.pay.record.CostAndLeCoinRecordRechargeFragment;
import com.jalvaza.sdk.mvp.view.pay.record.LeBiRecordDialog;
import com.jalvaza.sdk.mvp.view.pay.record.PayRecordDialog;
import com.jalvaza.sdk.mvp.view.usercenter.UserCenterDialog;
import com.jalvaza.sdk.thirdcore.okgo.OkGo;
import com.jalvaza.sdk.widget.xlist.XListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static com.jalvaza.sdk.FloatTest.idle;
import static com.jalvaza.sdk.MainPanelTest.shownTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The trade records (game spending, Le-coin recharges) and the Le-coin balance records. */
public class RecordsTest extends PayBaseTest {

    @Test
    public void tradeRecordsListTheGameOrdersAndTheRechargesOnTheirTabs() throws Exception {
        UserCenterDialog mine = RechargeTest.userCenter(this, "records1");
        // Pay "0" makes game orders, listed on the spending tab; pay "1" makes a Le-coin recharge,
        // listed on the other tab in coins.
        backend.pay.paidByWeChat(order("0", "wapwechat", "12"));
        order("0", "alipay", "6"); // not paid
        backend.pay.paidByWeChat(order("1", "wapwechat", "30"));

        PayRecordDialog records = (PayRecordDialog) openRow(mine, "ll_recharge_record_recharge_personal_dialog");
        assertEquals("账号：records1（ID：" + AccountManager.getInstance().getUserInfo().getShort_uid() + "）",
                text(records, "tv_personal_uid_recharge_personal_dialog"));
        // Newest first, and only the two game orders, the unpaid Alipay order among them.
        assertEquals("[购买:6.00 消费方式:支付宝（6.00元） 未支付, 购买:12.00 消费方式:微信（12.00元） 成功]",
                tradeRows(records).toString());
        view(records, "recharge_recordLeCoin").performClick();
        await(() -> tradeRows(records).size() == 1);
        // The 30-yuan recharge shows as 300 coins.
        assertEquals("[购买:300个 消费方式:微信（30.00元） 成功]", tradeRows(records).toString());
    }

    @Test
    public void anErrorAnsweredAfterTheRecordsClosedIsStillToasted() throws Exception {
        UserCenterDialog mine = RechargeTest.userCenter(this, "records2");
        backend.accounts.login("records2", "pw123456"); // a login elsewhere: this token is stale
        MainActivity panel = (MainActivity) mine.getParentFragment();
        // Waits past the user center's 1 s double-tap guard, as openRow does.
        Thread.sleep(1001);
        view(mine, "ll_recharge_record_recharge_personal_dialog").performClick();
        panel.getChildFragmentManager().executePendingTransactions();
        // After the click, the records screen is the last fragment the panel holds.
        PayRecordDialog records = (PayRecordDialog) panel.getFragments().get(panel.getFragments().size() - 1);
        records.getChildFragmentManager().executePendingTransactions(); // its list asks for page 1
        titleBarIcon(records, 0).performClick(); // back, before the answer is handled
        panel.getChildFragmentManager().executePendingTransactions();
        // Either state counts as closed.
        assertTrue(records.isDetached() || !records.isAdded());
        // The page request ends after the screen closed; the toast below proves its error answer
        // was still handled.
        await(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        idle(0);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        // The panel is back on the user center tab.
        assertSame(mine, shownTab(panel));
    }

    @Test
    public void tradeRecordsComeTenAPageUntilThereAreNoMore() throws Exception {
        UserCenterDialog mine = RechargeTest.userCenter(this, "records3");
        // Twelve unpaid game orders of 1 to 12 yuan, so the newest reads 12.00 and the oldest
        // 1.00.
        for (int amount = 1; amount <= 12; amount++) {
            order("0", "alipay", String.valueOf(amount));
        }
        PayRecordDialog records = (PayRecordDialog) openRow(mine, "ll_recharge_record_recharge_personal_dialog");
        List<String> rows = tradeRows(records);
        assertEquals(10, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("购买:12.00 "));
        XListView list = (XListView) view(records, "ls_cost_record_content_first");
        list.getmFooterView().performClick();
        // Page 2 holds the remaining two.
        await(() -> tradeRows(records).size() == 12);
        assertTrue(tradeRows(records).get(11).startsWith("购买:1.00 "));
        list.getmFooterView().performClick(); // page 3 is empty: the end
        await(() -> says(list.getmFooterView(), "没有更多数据了"));
        assertEquals(12, tradeRows(records).size());
    }

    @Test
    public void aLoadMoreThatFailedOnTheNetworkAsksForTheSamePageAgain() throws Exception {
        UserCenterDialog mine = RechargeTest.userCenter(this, "records6");
        for (int amount = 1; amount <= 12; amount++) {
            order("0", "alipay", String.valueOf(amount));
        }
        PayRecordDialog records = (PayRecordDialog) openRow(mine, "ll_recharge_record_recharge_personal_dialog");
        XListView list = (XListView) view(records, "ls_cost_record_content_first");
        // While added, every request through OkGo's client fails with this IOException.
        Interceptor offline = chain -> {
            throw new IOException("无网络");
        };
        OkGo.getInstance().getOkHttpClientBuilder().addInterceptor(offline);
        try {
            list.getmFooterView().performClick();
            // The network error reaches the user as a toast ending in the exception's message.
            await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("无网络"));
        } finally {
            // Removed in finally, so the retry and later tests reach the backend again even if the
            // wait fails.
            OkGo.getInstance().getOkHttpClientBuilder().interceptors().remove(offline);
        }
        assertEquals(10, tradeRows(records).size());
        list.getmFooterView().performClick(); // the network is back
        // Had the failed attempt advanced the page, this tap would ask for page 3, which is empty,
        // and the list would stay at 10.
        await(() -> tradeRows(records).size() == 12);
    }

    @Test
    public void leCoinRecordsShowTheBalanceAndItsChanges() throws Exception {
        UserCenterDialog mine = RechargeTest.userCenter(this, "records4");
        backend.pay.paidByWeChat(order("1", "wapwechat", "30"));
        // A Le-coin password is set first, because lbpay/pay takes it.
        call("nativeapp/lbpay/passwordSet", "passwd", "135790", "passwd_again", "135790");
        String game = call("nativeapp/recharge/createOrder", "pay", "0").getJSONObject("data").getString("game_orderid");
        // Paying 12 yuan of a game order with Le coins takes 120 coins: 300 − 120 = 180.
        call("nativeapp/lbpay/pay", "game_order_id", game, "amount", "12", "password", "135790");

        LeBiRecordDialog records = (LeBiRecordDialog) openRow(mine, "ll_recharge_lebi_record_dialog");
        assertEquals("180.00", text(records, "tv_account_banlance"));
        List<String> rows = rows(records.getView(), "lv_list", "tv_title", "tv_chyange_lebi_value");
        // Newest first, each change signed.
        assertEquals("[游戏消费：示例游戏 -120, 乐币充值（微信） +300]", rows.toString());
        assertEquals(View.GONE, view(records, "rv_gift_noDataImg").getVisibility());
    }

    @Test
    public void leCoinRecordsOfNoChangesShowTheEmptyStateAndPagesEndKeepTheList() throws Exception {
        UserCenterDialog mine = RechargeTest.userCenter(this, "records5");
        LeBiRecordDialog empty = (LeBiRecordDialog) openRow(mine, "ll_recharge_lebi_record_dialog");
        // With no changes, the empty image shows and the list is hidden.
        assertEquals(View.VISIBLE, view(empty, "rv_gift_noDataImg").getVisibility());
        assertEquals(View.GONE, view(empty, "lv_list").getVisibility());
        assertEquals("0.00", text(empty, "tv_account_banlance"));
        titleBarIcon(empty, 0).performClick();

        for (int i = 0; i < 11; i++) {
            // Eleven 1-yuan recharges: 10 coins each, 110 in all, and one row more than a page.
            backend.pay.paidByWeChat(order("1", "wapwechat", "1"));
        }
        LeBiRecordDialog records = (LeBiRecordDialog) openRow(mine, "ll_recharge_lebi_record_dialog");
        XListView list = (XListView) view(records, "lv_list");
        assertEquals(10, rows(records.getView(), "lv_list", "tv_chyange_lebi_value").size());
        list.getmFooterView().performClick();
        await(() -> rows(records.getView(), "lv_list", "tv_chyange_lebi_value").size() == 11);
        list.getmFooterView().performClick(); // page 3 is empty
        await(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        idle(0);
        // An empty third page keeps the eleven rows and the visible list, and the empty image
        // stays hidden.
        assertEquals(11, rows(records.getView(), "lv_list", "tv_chyange_lebi_value").size());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, view(records, "rv_gift_noDataImg").getVisibility());
        assertEquals("110.00", text(records, "tv_account_banlance"));
    }

    // ---- helpers ----

    /** Taps a row of the user center (past its 1 s double-tap guard) and waits for its screen's answer. */
    static Fragment openRow(UserCenterDialog mine, String id) throws Exception {
        Thread.sleep(1001);
        // Looks the row up by its resource name in the user center's own view.
        View row = mine.getView().findViewById(mine.getResources().getIdentifier(id, "id", mine.getActivity().getPackageName()));
        // performClick returns false when the view has no click listener, so a row without one
        // fails here.
        assertTrue(id, row.performClick());
        Fragment screen = shownTab((MainActivity) mine.getParentFragment());
        // The opened screen's first requests are done once OkGo has no running call.
        await(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        idle(0);
        return screen;
    }

    /** The shown tab's rows of a trade record list: name, method and state. */
    List<String> tradeRows(PayRecordDialog records) {
        idle(0);
        for (Fragment tab : records.getChildFragmentManager().getFragments()) {
            // The two tabs are children of the records dialog, and only the one not hidden is
            // read.
            if (tab instanceof CostAndLeCoinRecordRechargeFragment && !tab.isHidden()) {
                return rows(tab.getView(), "ls_cost_record_content_first",
                        "tv_item_recharge_name", "tv_item_recharge_method", "tv_item_recharge_order_state");
            }
        }
        throw new AssertionError("no tab shown");
    }

    /** The rows of the list listId under root, each the texts of textIds joined by spaces. */
    static List<String> rows(View root, String listId, String... textIds) {
        ListView list = root.findViewById(id(root, listId));
        // A ListView with headers or footers wraps its adapter in HeaderViewListAdapter. The
        // wrapped adapter counts only data rows, which the row counts rely on.
        ListAdapter adapter = list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rendering each position with no recycled view gives a fresh row bound to that item.
            View row = adapter.getView(i, null, list);
            StringBuilder line = new StringBuilder();
            for (String textId : textIds) {
                // Texts are joined by single spaces, with none before the first.
                line.append(line.length() == 0 ? "" : " ").append(((TextView) row.findViewById(id(root, textId))).getText());
            }
            rows.add(line.toString());
        }
        return rows;
    }

    /** True if a view under root shows text. */
    static boolean says(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the given text, ignoring case.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    private static int id(View root, String name) {
        return root.getResources().getIdentifier(name, "id", root.getContext().getPackageName());
    }

    /**
     * An order the logged-in user makes on the backend as the SDK does (recharge/createOrder with
     * pay, then the channel's createOrder with the amount): its game_orderid.
     */
    static String order(String pay, String channel, String amount) throws Exception {
        // The first call gives the game order id; the second attaches the channel, amount and pay
        // flag to it.
        String id = call("nativeapp/recharge/createOrder", "pay", pay).getJSONObject("data").getString("game_orderid");
        call("nativeapp/" + channel + "/createOrder", "game_order_id", id, "amount", amount, "pay", pay);
        return id;
    }

    /** A backend call with the logged-in user's token and the game's appid: the answer, code 0. */
    static JSONObject call(String path, String... params) throws Exception {
        FormBody.Builder form = new FormBody.Builder()
                .add("appid", "10001").add("token", AccountManager.getInstance().getToken());
        // params are name, value pairs; an odd count would index past the end.
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        String body = new OkHttpClient().newCall(new Request.Builder()
                .url(System.getProperty("lewan.baseUrl") + path).post(form.build()).build()).execute().body().string();
        JSONObject answer = JSON.parseObject(body);
        // Any non-zero code fails, with the raw body as the message.
        assertEquals(body, 0, answer.getIntValue("code"));
        return answer;
    }
}
