/*
 * Robolectric tests of the panel's home tab against the test backend. Each test seeds rebate, VIP
 * page or open-server data under the game's resource id and opens the panel. It then picks a child
 * screen and waits for the asynchronous answer before checking views, toasts, started intents and
 * the preference cache. Helpers find views by id name, return the single visible child of a
 * screen, and read a server list's rows and footer through its adapter. Two tests hold the
 * backend.home monitor while reopening the panel, so the screen is checked against the copy cached
 * by the previous load before the new answer lands.
 */
package com.jalvaza.sdk;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.jalvaza.sdk.mvp.view.activity.mainactivity.MainActivity;
import com.jalvaza.sdk.mvp.view.home.HomeDialog;
import com.jalvaza.sdk.mvp.view.home.OpenServerFragment;
import com.jalvaza.sdk.mvp.view.home.RebateDialog;
import com.jalvaza.sdk.mvp.view.home.ServerListDialog;
import com.jalvaza.sdk.mvp.view.home.VipDialog;
import com.jalvaza.sdk.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

import static com.jalvaza.sdk.FloatTest.click;
import static com.jalvaza.sdk.FloatTest.dialog;
import static com.jalvaza.sdk.FloatTest.tapBall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The panel's home tab: rebate, VIP price page, open-server lists. */
public class HomeTest extends SdkTestBase {

    /**
     * Registers the game (no real-name prompt after login) and takes away its home-tab data of
     * earlier tests; the resource_id it is served under.
     */
    private String game() {
        // The helper returns the game's JSON object, whose resource_id keys all home data on the
        // backend.
        String resourceId = FloatTest.addGameWithoutRealNamePrompt(this).getString("resource_id");
        backend.home.clear(resourceId);
        return resourceId;
    }

    /** The home tab of a newly opened panel. */
    private HomeDialog openHome() throws Exception {
        // Every caller logs in as home1, and the home tab is the tab a new panel shows first.
        return (HomeDialog) MainPanelTest.shownTab(MainPanelTest.openPanel(this, "home1"));
    }

    /** The open-server area of the home tab, from its tab button. */
    private static OpenServerFragment openServers(HomeDialog home) {
        // Tapping home_bntMine swaps the home tab's child to the open-server area. shown then
        // fails unless exactly one child is visible.
        tap(home, "home_bntMine");
        return (OpenServerFragment) shown(home);
    }

    /** Closes the panel and taps the ball again: the new panel's home tab. */
    private HomeDialog reopenHome() throws Exception {
        // Tapping clickMainRoot closes the old panel, and the ball opens a new MainActivity dialog
        // whose screens load their data again.
        click(dialog(activity, "MainActivity"), "clickMainRoot");
        tapBall(activity);
        return (HomeDialog) MainPanelTest.shownTab((MainActivity) dialog(activity, "MainActivity"));
    }

    /** The child screen shown in parent's container. */
    static Fragment shown(Fragment parent) {
        // Pending child transactions run and the looper idles so a just-tapped tab is counted.
        // Exactly one added, unhidden child must exist.
        parent.getChildFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = null;
        for (Fragment fragment : parent.getChildFragmentManager().getFragments()) {
            if (fragment.isAdded() && !fragment.isHidden()) {
                assertNull("two screens shown", shown);
                shown = fragment;
            }
        }
        assertNotNull(shown);
        return shown;
    }

    static <T extends View> T view(Fragment screen, String idName) {
        Activity activity = screen.getActivity();
        T view = screen.getView().findViewById(
                activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
        assertNotNull(idName, view);
        return view;
    }

    static void tap(Fragment screen, String idName) {
        // performClick must report a click listener, and idling the looper runs what the click
        // posted before the caller reads the screen.
        assertTrue(idName, view(screen, idName).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(Fragment screen, String idName) {
        return ((TextView) view(screen, idName)).getText().toString();
    }

    /** The rows of a server list as drawn: "time|name". */
    static List<String> rows(ServerListDialog list) {
        ListView listView = view(list, "rv_strategy_list");
        ListAdapter adapter = listView.getAdapter();
        List<String> rows = new ArrayList<>();
        // The loop skips header rows and stops before footers, building each row fresh through
        // getView. For example, 2 servers with one header and one footer give a count of 4, and
        // indices 1 and 2 are read.
        for (int i = listView.getHeaderViewsCount(); i < adapter.getCount() - listView.getFooterViewsCount(); i++) {
            View row = adapter.getView(i, null, listView);
            rows.add(((TextView) row.findViewById(list.getResources().getIdentifier("server_item_time", "id",
                    list.getActivity().getPackageName()))).getText() + "|"
                    + ((TextView) row.findViewById(list.getResources().getIdentifier("server_item_name", "id",
                    list.getActivity().getPackageName()))).getText());
        }
        return rows;
    }

    /** The list's footer row (tapping it loads the next page) and its hint. */
    static ViewGroup footer(ServerListDialog list) {
        ListView listView = view(list, "rv_strategy_list");
        // The footer is read as the adapter's last position, built fresh by getView.
        return (ViewGroup) listView.getAdapter().getView(listView.getAdapter().getCount() - 1, null, listView);
    }

    static String footerHint(ServerListDialog list) {
        // The hint is the first TextView inside the footer's first child. If that child holds
        // none, the result is null.
        ViewGroup content = (ViewGroup) footer(list).getChildAt(0);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof TextView) {
                return ((TextView) content.getChildAt(i)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void rebateTabShowsTheGamesRebateAndItsQQButtonOpensQQAfterAWarning() throws Exception {
        // The rebate's HTML tags are dropped in the view, so the check uses contains on the plain
        // text.
        backend.home.setRebate(game(), "<p>单日充值满<b>100元</b>返10%</p>", "80012345");
        RebateDialog rebate = (RebateDialog) shown(openHome());
        await(() -> text(rebate, "rebate_web_content").contains("单日充值满100元返10%"));
        assertEquals(View.GONE, view(rebate, "include_loading_dataRoot").getVisibility());
        // The cached rebate in preferences keeps the number the button opens.
        assertEquals("80012345", JSON.parseObject(
                PreferenceUtils.getStringOrEmpty(activity, "key_rebate_content")).getString("jump_qq"));

        // The button first opens a warning dialog. Only its confirm button starts the intent.
        tap(rebate, "rebate_bnt_jumpQQ");
        DialogFragment warn = dialog(activity, "BaseWarnDialog");
        assertEquals(activity.getString(activity.getResources().getIdentifier(
                "lewan_jump_qq_warn_content", "string", activity.getPackageName())),
                ((TextView) warn.getDialog().findViewById(activity.getResources().getIdentifier(
                        "tv_warn_content", "id", activity.getPackageName()))).getText().toString());
        click(warn, "tv_warn_enSure");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The number becomes the uin parameter of the chat link.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=80012345", intent.getDataString());
        assertNull(dialog(activity, "BaseWarnDialog"));

        // Without QQ on the phone nothing handles the link: the user is asked to install it.
        shadowOf(activity.getApplication()).checkActivities(true);
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // nothing resolves. The confirm then ends with a toast instead of a started activity.
        tap(rebate, "rebate_bnt_jumpQQ");
        click(dialog(activity, "BaseWarnDialog"), "tv_warn_enSure");
        assertEquals("请安装手机QQ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theCachedRebateShowsAtOnceAndAServerErrorHidesIt() throws Exception {
        String resourceId = game();
        // The rebate here is plain text, so the shown text equals it exactly.
        backend.home.setRebate(resourceId, "首充双倍", "80012345");
        RebateDialog first = (RebateDialog) shown(openHome());
        await(() -> text(first, "rebate_web_content").equals("首充双倍"));

        // The backend's rebate is cleared, so the reload made by the next panel finds none.
        backend.home.clear(resourceId);
        RebateDialog rebate;
        // While the stand-in is held no answer comes: what shows is the cached copy.
        synchronized (backend.home) {
            rebate = (RebateDialog) shown(reopenHome());
            assertEquals("首充双倍", text(rebate, "rebate_web_content"));
            assertEquals(View.VISIBLE, view(rebate, "sdk_rebate_root").getVisibility());
        }
        // Once the answer arrives, the empty result hides the whole rebate root and shows the
        // toast.
        await(() -> view(rebate, "sdk_rebate_root").getVisibility() == View.GONE);
        assertEquals("本游戏暂无返利活动", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vipTabLoadsTheGamesVipPricePage() throws Exception {
        String page = "<html><body><table><tr><td>VIP1</td><td>累计充值100元</td></tr></table></body></html>";
        backend.home.setVipPage(game(), page);
        HomeDialog home = openHome();
        tap(home, "home_vip");
        VipDialog vip = (VipDialog) shown(home);
        WebView webView = view(vip, "webview");
        ShadowWebView web = shadowOf(webView);
        // The page arrives asynchronously. The shadow records each loadDataWithBaseURL call, so a
        // non-null last call means the page was loaded.
        await(() -> web.getLastLoadDataWithBaseURL() != null);
        assertEquals(page, web.getLastLoadDataWithBaseURL().data);
        // JavaScript is enabled for the page, and the loading dialog is gone once the page has
        // been handed over.
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertNull(dialog(activity, "BaseLoadingDialog"));
    }

    @Test
    public void withoutAVipPageTheTabSaysTheServerFailed() throws Exception {
        // game() removed any VIP page, so the request finds none. Only the failure toast appears
        // and the WebView is never loaded.
        game();
        HomeDialog home = openHome();
        tap(home, "home_vip");
        VipDialog vip = (VipDialog) shown(home);
        await(() -> "服务器开小差啦!!!!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf((WebView) view(vip, "webview")).getLastLoadDataWithBaseURL());
        assertNull(dialog(activity, "BaseLoadingDialog"));
    }

    @Test
    public void vipTabIsHiddenUnlessShowVipTabIsOne() throws Exception {
        // show_vip_tab is set to 0 on the game's JSON before init and login. This leaves home_vip
        // GONE while home_bntMine stays visible.
        FloatTest.addGameWithoutRealNamePrompt(this).put("show_vip_tab", 0);
        initThroughHost();
        loginAs("home1", "pw123456");
        tapBall(activity);
        HomeDialog home = (HomeDialog) MainPanelTest.shownTab((MainActivity) dialog(activity, "MainActivity"));
        assertEquals(View.GONE, view(home, "home_vip").getVisibility());
        assertEquals(View.VISIBLE, view(home, "home_bntMine").getVisibility());
    }

    @Test
    public void openServerTabsListTodaysComingAndPastServersPageByPage() throws Exception {
        String resourceId = game();
        LocalDate today = LocalDate.now();
        // Two servers open today, at midnight and at 23:59:59, and one tomorrow at 10:00. Forty
        // past ones open one per day, with 老服40 yesterday and 老服1 forty days ago.
        backend.home.addServer(resourceId, "双线1服", today.atStartOfDay());
        backend.home.addServer(resourceId, "双线2服", today.atTime(23, 59, 59));
        LocalDateTime coming = today.plusDays(1).atTime(10, 0);
        backend.home.addServer(resourceId, "双线3服", coming);
        for (int i = 1; i <= 40; i++) {
            backend.home.addServer(resourceId, "老服" + i, today.minusDays(41 - i).atTime(LocalTime.NOON));
        }
        HomeDialog home = openHome();
        OpenServerFragment servers = openServers(home);
        ServerListDialog todayList = (ServerListDialog) shown(servers);
        await(() -> rows(todayList).size() == 2);
        // Today's list gives a server whose time has passed the 已开 label and one later today the
        // 今日 label, each followed by its HH:mm time.
        assertEquals("已开    00:00|双线1服", rows(todayList).get(0));
        assertEquals("今日    23:59|双线2服", rows(todayList).get(1));
        // Today's class is cached under key_openserver_list_class_one with both of its entries.
        assertEquals(2, JSON.parseArray(PreferenceUtils.getStringOrEmpty(activity, "key_openserver_list_class_one")).size());
        assertEquals("没有更多数据了", footerHint(todayList));

        tap(servers, "server_bntBeCome");
        ServerListDialog comingList = (ServerListDialog) shown(servers);
        await(() -> rows(comingList).size() == 1);
        // Coming servers show the month and day, two digits each, then the time.
        assertEquals(String.format("%02d-%02d    10:00|双线3服", coming.getMonthValue(), coming.getDayOfMonth()),
                rows(comingList).get(0));

        tap(servers, "server_bntPast");
        ServerListDialog pastList = (ServerListDialog) shown(servers);
        // Past servers come 20 to a page, newest first. Page 1 runs from 老服40 down to 老服21, and
        // the footer offers more.
        await(() -> rows(pastList).size() == 20);
        assertTrue(rows(pastList).get(0).endsWith("|老服40"));
        assertEquals("点击加载更多", footerHint(pastList));
        // Tapping the footer loads page 2; it is the last (isContinue 0), so loading ends there.
        assertTrue(footer(pastList).performClick());
        // After page 2 the 40 rows end with 老服1. The cache key_openserver_list_class_three holds
        // the last page loaded: 20 entries starting at 老服20.
        await(() -> rows(pastList).size() == 40);
        assertTrue(rows(pastList).get(39).endsWith("|老服1"));
        assertEquals("没有更多数据了", footerHint(pastList));
        JSONArray cached = JSON.parseArray(PreferenceUtils.getStringOrEmpty(activity, "key_openserver_list_class_three"));
        assertEquals(20, cached.size());
        assertEquals("老服20", cached.getJSONObject(0).getString("server_name"));
    }

    @Test
    public void anEmptyClassOffersNoMoreAndAClassShowsItsCachedPageAtOnce() throws Exception {
        String resourceId = game();
        // The only server opened two days ago, so today's class is empty and its footer content is
        // hidden instead of offering more.
        backend.home.addServer(resourceId, "老服1", LocalDate.now().minusDays(2).atTime(LocalTime.NOON));
        HomeDialog home = openHome();
        OpenServerFragment servers = openServers(home);
        ServerListDialog todayList = (ServerListDialog) shown(servers);
        await(() -> view(todayList, "include_loading_dataRoot").getVisibility() == View.GONE);
        assertTrue(rows(todayList).isEmpty());
        assertEquals(View.GONE, footer(todayList).getChildAt(0).getVisibility());
        tap(servers, "server_bntPast");
        ServerListDialog first = (ServerListDialog) shown(servers);
        await(() -> rows(first).size() == 1);

        // A newer past server is added so the reloaded answer differs from the cached single-row
        // page.
        backend.home.addServer(resourceId, "新服2", LocalDate.now().minusDays(1).atTime(LocalTime.NOON));
        ServerListDialog pastList;
        // While the stand-in is held no answer comes: what shows is the cached page.
        synchronized (backend.home) {
            home = reopenHome();
            servers = openServers(home);
            tap(servers, "server_bntPast");
            pastList = (ServerListDialog) shown(servers);
            assertEquals(1, rows(pastList).size());
            assertTrue(rows(pastList).get(0).endsWith("|老服1"));
        }
        // When the monitor is released the answer lands and the list swaps to the fresh two-server
        // page, newest first.
        await(() -> rows(pastList).size() == 2);
        assertTrue(rows(pastList).get(0).endsWith("|新服2"));
    }

    @Test
    public void anAnswerWithoutEnvelopeListsNoServersAndAFailedPageIsAskedForAgain() throws Exception {
        String resourceId = game();
        // There are 21 past servers: page 1 holds 20, and the 21st needs a second page.
        for (int i = 1; i <= 21; i++) {
            backend.home.addServer(resourceId, "老服" + i, LocalDate.now().minusDays(30 - i).atTime(LocalTime.NOON));
        }
        // Today's list gets a bare array as its answer and shows no rows.
        backend.answerNext("v1/newserver/new-server", "[]");
        HomeDialog home = openHome();
        OpenServerFragment servers = openServers(home);
        ServerListDialog todayList = (ServerListDialog) shown(servers);
        await(() -> view(todayList, "include_loading_dataRoot").getVisibility() == View.GONE);
        assertTrue(rows(todayList).isEmpty());
        tap(servers, "server_bntPast");
        ServerListDialog pastList = (ServerListDialog) shown(servers);
        await(() -> rows(pastList).size() == 20);
        // A failed page 2 toasts the server's message. The next footer tap asks again, and the
        // 21st row arrives.
        backend.answerNext("v1/newserver/new-server", "{\"code\":1,\"message\":\"系统繁忙\"}");
        assertTrue(footer(pastList).performClick());
        await(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(footer(pastList).performClick());
        await(() -> rows(pastList).size() == 21);
    }
}
