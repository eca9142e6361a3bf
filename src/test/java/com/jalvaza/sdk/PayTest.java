/*
 * Drives the SDK's game payment from the two entry points a game uses. PayAdapter.pay reports its
 * outcome into the payNotifier list, and LewanSDK.startPayment reports into a paymentCallback
 * list. Each test sets up the backend game and user, opens the pay center, picks a channel and
 * starts, then checks the result dialog text and the exact list contents, so a missing or doubled
 * callback fails the equality. Alipay outcomes are steered with PayTask.setTestResultStatus. A
 * WeChat H5 order is marked paid on the backend and finished by runPageScript.
 */
package com.jalvaza.sdk;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.jalvaza.sdk.mvp.view.activity.paycenter.PayCenterActivity;
import com.jalvaza.sdk.mvp.view.pay.operate.PayResultViewDialog;
import com.jalvaza.sdk.mvp.view.pay.operate.WeChatPayWebDialog;
import com.jalvaza.sdk.mvp.view.usercenter.BindPhoneDialog;
import com.quicksdk.apiadapter.lewanyouxi.PayAdapter;
import com.quicksdk.entity.OrderInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Game payment: pay center, channels, WeChat H5 and Alipay, the result and the checks. */
public class PayTest extends PayBaseTest {

    @Test
    public void hostPaysWithAlipayAndThePayNotifierGetsTheUnpaidResult() throws Exception {
        // Init and a bound user must both come before the pay; the fourth test shows the toasts
        // when either is missing.
        initThroughHost();
        boundUser("alipayer");
        List<String> host = payNotifier();
        // The OrderInfo's amount 6 is shown as ￥6.0元, and its cpOrderID cp-1 is what the notifier
        // reports back.
        PayAdapter.getInstance().pay(activity, "", "", order("cp-1", 6), null);

        PayCenterActivity center = shown(PayCenterActivity.class);
        assertEquals("示例游戏", text(center, "tv_payGameName"));
        assertEquals("￥6.0元", text(center, "tv_payTotalAmount"));
        // Three channels in this order when the game hides none; the limit test hides two and
        // leaves only WeChat.
        assertEquals("[微信, 支付宝, 乐币]", channels(center).toString());
        choose(center, "支付宝");
        view(center, "tv_startPay").performClick();

        PayResultViewDialog result = awaitShown(PayResultViewDialog.class);
        assertEquals("支付宝支付失败了", text(result, "tv_result_msg_recharge_result_dialog"));
        // The notifier may be called after the dialog is shown, so the test waits for it instead
        // of reading at once.
        await(() -> !host.isEmpty());
        assertEquals("[failed cp-1 code:6001  msg:支付宝支付失败了]", host.toString());
    }

    @Test
    public void weChatH5PageOfAPaidOrderEndsInPaySuccess() throws Exception {
        initThroughHost();
        boundUser("wechater");
        List<String> game = new ArrayList<>();
        LewanSDK.getInstance().startPayment(activity, "cp-2", "12", "ext-2", paymentCallback(game));
        PayCenterActivity center = shown(PayCenterActivity.class);
        view(center, "tv_startPay").performClick(); // the WeChat row is the one checked first

        WeChatPayWebDialog web = awaitShown(WeChatPayWebDialog.class);
        WebView page = (WebView) view(web, "wv_jalvaza_lewan_sdk_web");
        // The URL the dialog loaded carries the order id in its orderid query parameter. Marking
        // that order paid before running the page's script makes the PayReturn argument report
        // success.
        String payUrl = shadowOf(page).getLastLoadedUrl();
        backend.pay.paidByWeChat(Uri.parse(payUrl).getQueryParameter("orderid"));
        runPageScript(page, payUrl);

        assertEquals("[success]", game.toString());
        PayResultViewDialog result = awaitShown(PayResultViewDialog.class);
        assertEquals("微信支付成功", text(result, "tv_result_msg_recharge_result_dialog"));
        // Exactly one result dialog: the WeChat return must not stack a second one.
        assertEquals(1, activity.getFragmentManager().getFragments().stream()
                .filter(shownResult -> shownResult instanceof PayResultViewDialog).count());
        assertNull(find(WeChatPayWebDialog.class));
        view(result, "btn_function_recharge_result_dialog").performClick(); // back to the game
        // Closing from the result must not call the callback again, so the list still holds a
        // single success.
        assertNull(find(PayCenterActivity.class));
        assertEquals("[success]", game.toString());
    }

    @Test
    public void closingThePayCenterCancelsOnlyWithoutAResult() throws Exception {
        initThroughHost();
        boundUser("canceller");
        List<String> host = payNotifier();
        PayAdapter.getInstance().pay(activity, "sdk-3", "", order("cp-3", 30), null);
        // Title bar icon 0 closes the pay center; with no result yet, the host hears a cancel for
        // cp-3.
        titleBarIcon(shown(PayCenterActivity.class), 0).performClick();
        assertNull(find(PayCenterActivity.class));
        assertEquals("[cancel cp-3]", host.toString());

        PayTask.setTestResultStatus("9000"); // this Alipay payment is made
        PayAdapter.getInstance().pay(activity, "sdk-4", "", order("cp-4", 30), null);
        PayCenterActivity center = shown(PayCenterActivity.class);
        choose(center, "支付宝");
        view(center, "tv_startPay").performClick();
        PayResultViewDialog result = awaitShown(PayResultViewDialog.class);
        assertEquals("支付宝支付成功", text(result, "tv_result_msg_recharge_result_dialog"));
        // Closing after a success result adds no cancel. The host gains only the success, carrying
        // the SDK order id, the cp order id and the extras from order().
        titleBarIcon(center, 0).performClick();
        assertNull(find(PayCenterActivity.class));
        assertEquals("[cancel cp-3, success sdk-4 cp-4 extras]", host.toString());

        PayTask.setTestResultStatus("8000"); // still processing: the game hears dealing, no cancel
        List<String> game = new ArrayList<>();
        LewanSDK.getInstance().startPayment(activity, "cp-5", "30", "", paymentCallback(game));
        center = shown(PayCenterActivity.class);
        choose(center, "支付宝");
        view(center, "tv_startPay").performClick();
        assertEquals("支付宝支付处理中", text(awaitShown(PayResultViewDialog.class), "tv_result_msg_recharge_result_dialog"));
        titleBarIcon(center, 0).performClick();
        assertNull(find(PayCenterActivity.class));
        assertEquals("[dealing]", game.toString());
    }

    @Test
    public void payNeedsInitLoginAnOrderAndANumericAmount() throws Exception {
        List<String> game = new ArrayList<>();
        // The order of checks matters. Before init only the init toast appears, and after init but
        // before login only the login toast; neither reaches the game callback.
        LewanSDK.getInstance().startPayment(activity, "cp-4", "6", "", paymentCallback(game));
        assertEquals("请先初始化乐玩SDK", ShadowToast.getTextOfLatestToast());
        initThroughHost();
        LewanSDK.getInstance().startPayment(activity, "cp-4", "6", "", paymentCallback(game));
        assertEquals("请先登录乐玩SDK", ShadowToast.getTextOfLatestToast());
        assertEquals("[]", game.toString());

        boundUser("checker");
        // An empty amount and a non-numeric one each reach the callback as fail with code -1, and
        // no pay center opens.
        LewanSDK.getInstance().startPayment(activity, "cp-4", "", "", paymentCallback(game));
        LewanSDK.getInstance().startPayment(activity, "cp-4", "六元", "", paymentCallback(game));
        assertEquals("[fail -1 打开支付中心失败:订单金额不能为空!, fail -1 打开支付中心失败:订单金额格式错误!]",
                game.toString());
        List<String> host = payNotifier();
        // A null OrderInfo yields exactly one notification, ending in the no-order message.
        PayAdapter.getInstance().pay(activity, "", "", null, null);
        assertTrue(host.toString(), host.size() == 1 && host.get(0).endsWith(" 没有订单信息"));
        assertNull(find(PayCenterActivity.class));
    }

    @Test
    public void initFlagsChooseTheChannelsAndTheWeChatLimitStopsLargeAmounts() throws Exception {
        // Both hide flags together leave WeChat alone. With limit_amount 100 and an order of
        // exactly 100, the start is refused, so an amount equal to the limit is refused too.
        JSONObject game = backend.addGame("10001", "示例游戏");
        game.put("hide_alipay", 1);
        game.put("hide_lbpay", 1);
        game.getJSONObject("recharge_setting").put("open_tip", 1);
        game.getJSONObject("recharge_setting").put("tip", "单笔限额100元");
        game.getJSONObject("recharge_setting").put("limit_amount", 100);
        initThroughHost();
        boundUser("limited");
        List<String> host = payNotifier();
        PayAdapter.getInstance().pay(activity, "", "", order("cp-5", 100), null);

        PayCenterActivity center = shown(PayCenterActivity.class);
        assertEquals("[微信]", channels(center).toString());
        assertEquals("单笔限额100元", text(center, "tv_tips"));
        assertEquals(View.VISIBLE, view(center, "tv_tips").getVisibility());
        view(center, "tv_startPay").performClick();
        assertEquals("微信单笔支付限额100元，请选择其他支付方式", ShadowToast.getTextOfLatestToast());
        assertNull(find(WeChatPayWebDialog.class));
        // A refusal at start sends nothing to the host.
        assertEquals("[]", host.toString());
    }

    @Test
    public void aUserWithoutAPhoneIsAskedToBindItBeforeTheOrder() throws Exception {
        backend.addGame("10001", "示例游戏").put("is_close_recharge", 1);
        initThroughHost();
        // Registered with no phone and logged in with loginAs rather than boundUser, so the bind
        // prompt appears at the first start.
        backend.accounts.register("unbound", "pw123456");
        loginAs("unbound", "pw123456");
        List<String> host = payNotifier();
        PayAdapter.getInstance().pay(activity, "", "", order("cp-6", 6), null);
        PayCenterActivity center = shown(PayCenterActivity.class);
        choose(center, "支付宝");
        view(center, "tv_startPay").performClick();

        titleBarIcon(shown(BindPhoneDialog.class), 1).performClick(); // closes the prompt, no order
        assertNull(find(BindPhoneDialog.class));
        assertNull(find(PayResultViewDialog.class));
        view(center, "tv_startPay").performClick(); // prompted once: the order goes ahead
        awaitShown(PayResultViewDialog.class);
        await(() -> !host.isEmpty());
        assertEquals("[failed cp-6 code:6001  msg:支付宝支付失败了]", host.toString());
    }

    /**
     * Builds the order a host hands to PayAdapter; the fixed extras string is repeated in the
     * success notification after the two order ids.
     */
    static OrderInfo order(String cpOrderId, double amount) {
        OrderInfo order = new OrderInfo();
        order.setCpOrderID(cpOrderId);
        order.setAmount(amount);
        order.setExtrasParams("extras");
        return order;
    }

    /**
     * Does what the pay page's script does in a browser (a Robolectric WebView runs none): reads
     * the page at url and hands its PayReturn argument to the JavaScriptInterface the dialog added.
     */
    static void runPageScript(WebView page, String url) throws Exception {
        // Fetches the URL the WebView loaded through a fresh OkHttpClient, so the page reflects
        // the paid state set just before.
        String html = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        // Non-greedy capture of the single-quoted argument of the first PayReturn call in the
        // page.
        Matcher call = Pattern.compile("JavaScriptInterface\\.PayReturn\\('(.*?)'\\)").matcher(html);
        // The page itself is the failure message, so a page without the call shows what came back.
        assertTrue(html, call.find());
        ((WeChatPayWebDialog.JsBridge) shadowOf(page).getJavascriptInterface("JavaScriptInterface"))
                .PayReturn(call.group(1));
    }
}
