/*
 * Drives the SDK panel's action tab under Robolectric against the test backend. Each test seeds
 * articles through backend.articles, opens the panel with openPanel, taps the tab and reads the
 * shown StrategyListDialog through its ListView adapter. The static helpers find the single
 * visible list fragment, read row titles between header and footer views, and tap rows, tabs or
 * the load-more footer. Each tap idles the main looper so that posted work runs before the next
 * assertion. awaitRows is the sync point for the asynchronous loads, and several tests also check
 * the pages each list caches in preferences.
 */
package com.jalvaza.sdk;

import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalvaza.sdk.controller.SdkInitManager;
import com.jalvaza.sdk.mvp.view.activity.mainactivity.MainActivity;
import com.jalvaza.sdk.mvp.view.strategy.ActionDeatilDialog;
import com.jalvaza.sdk.mvp.view.strategy.ActionDialog;
import com.jalvaza.sdk.mvp.view.strategy.StrategyListDialog;
import com.jalvaza.sdk.mvp.view.web.WebDialog;
import com.jalvaza.sdk.util.PreferenceUtils;
import com.jalvaza.sdk.widget.xlist.XListView;
import com.jalvaza.sdk.widget.xlist.XListViewFooter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.ArticlePaths;

import static com.jalvaza.sdk.FloatTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The panel's activities and announcements tabs, their paged lists and detail pages. */
public class ActionTest extends SdkTestBase {

    /** Inits, logs in, opens the panel and takes down the game's articles of earlier tests. */
    static MainActivity openPanel(SdkTestBase test) throws Exception {
        // The clear runs after the panel is open, so it uses the resource id of the game just
        // initialised; articles left under that id by earlier tests then do not show up in the row
        // counts asserted here.
        MainActivity panel = MainPanelTest.openPanel(test, "action1");
        test.backend.articles.clear(resourceId());
        return panel;
    }

    /**
     * Articles are added and cleared under this id, so they land where the panel's list requests
     * look.
     */
    static String resourceId() {
        return SdkInitManager.getInstance().getInitialInfo().getResource_id();
    }

    /** Taps the panel's action tab: the ActionDialog shown. */
    static ActionDialog actionTab(MainActivity panel) {
        click(panel, "sdk_action");
        return (ActionDialog) MainPanelTest.shownTab(panel);
    }

    /** The list screen shown in the action tab's container. */
    static StrategyListDialog shownList(ActionDialog tab) {
        // Running pending transactions first makes a screen swapped in by the last tap already
        // added or hidden before the scan.
        tab.getChildFragmentManager().executePendingTransactions();
        StrategyListDialog shown = null;
        for (Fragment fragment : tab.getChildFragmentManager().getFragments()) {
            if (fragment.isAdded() && !fragment.isHidden()) {
                // Exactly one list may be visible; a second visible fragment means the tab switch
                // left the previous list showing.
                assertTrue(shown == null);
                shown = (StrategyListDialog) fragment;
            }
        }
        assertNotNull(shown);
        return shown;
    }

    /** Taps the view of that id in a screen shown inside the panel. */
    static void tap(Fragment screen, String idName) {
        View view = screen.getView().findViewById(screen.getResources().getIdentifier(
                idName, "id", screen.getActivity().getPackageName()));
        assertTrue(idName, view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list's footer row, tapped to load the next page. */
    static XListViewFooter footer(StrategyListDialog list) {
        // The footer is an XListViewFooter; tests tap it to load the next page or read its hint
        // text.
        return ((XListView) listView(list)).getmFooterView();
    }

    static ListView listView(StrategyListDialog list) {
        return list.getView().findViewById(list.getResources().getIdentifier(
                "rv_strategy_list", "id", list.getActivity().getPackageName()));
    }

    /** The titles of the list's rows, as its adapter draws them. */
    static List<String> titles(StrategyListDialog list) {
        ListView view = listView(list);
        ListAdapter adapter = view.getAdapter();
        int title = list.getResources().getIdentifier("txt_raiders_title", "id", list.getActivity().getPackageName());
        List<String> titles = new ArrayList<>();
        // The ListView's adapter counts header and footer rows too, so the loop skips both ends.
        // For example, one header, one footer and 12 articles give a count of 14, and i runs from
        // 1 to 12.
        for (int i = view.getHeaderViewsCount(); i < adapter.getCount() - view.getFooterViewsCount(); i++) {
            // A null convertView makes the adapter build a fresh row, so titles come out as bound,
            // even for rows off screen.
            titles.add(((TextView) adapter.getView(i, null, view).findViewById(title)).getText().toString());
        }
        return titles;
    }

    /** Waits until the list shows count rows. */
    static void awaitRows(StrategyListDialog list, int count) throws InterruptedException {
        // Requiring include_loading_dataRoot to be GONE as well means a load still in progress
        // can't end the wait, even when the count already matches rows shown earlier.
        await(() -> titles(list).size() == count && list.getView().findViewById(list.getResources().getIdentifier(
                "include_loading_dataRoot", "id", list.getActivity().getPackageName())).getVisibility() == View.GONE);
    }

    /** Taps the row at index (0 = first article). */
    static void tapRow(StrategyListDialog list, int index) {
        ListView view = listView(list);
        // performItemClick takes a list position that counts header rows, so the article index is
        // shifted by the header count.
        assertTrue(shadowOf(view).performItemClick(view.getHeaderViewsCount() + index));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void activitiesTabListsTheActivitiesAndAnActivityOpensItsDetailPage() throws Exception {
        MainActivity panel = openPanel(this);
        // Two activities and one announcement are seeded, and only the activities may appear in
        // this tab's first list.
        backend.articles.add(resourceId(), ArticlePaths.ACTIVITY, "首充双倍", "充值返利", "<p>活动一</p>");
        JSONObject newest = backend.articles.add(resourceId(), ArticlePaths.ACTIVITY, "周末礼包", "登录送礼", "<p>周末登录即送</p>");
        backend.articles.add(resourceId(), ArticlePaths.ANNOUNCEMENT, "停服公告", "维护", "<p>维护</p>");

        ActionDialog tab = actionTab(panel);
        StrategyListDialog list = shownList(tab);
        awaitRows(list, 2);
        // The newest article lists first, so the one added last leads.
        assertEquals(Arrays.asList("周末礼包", "首充双倍"), titles(list));
        // The shown page is also cached as JSON under key_strateg_list_action, newest entry first.
        assertEquals("周末礼包", JSON.parseArray(PreferenceUtils.getStringOrEmpty(activity, "key_strateg_list_action"))
                .getJSONObject(0).getString("title"));

        tapRow(list, 0);
        // A tapped activity replaces the tab in the panel with ActionDeatilDialog.
        ActionDeatilDialog detail = (ActionDeatilDialog) MainPanelTest.shownTab(panel);
        ShadowWebView page = shadowOf((WebView) detail.getView().findViewById(activity.getResources()
                .getIdentifier("action_detail", "id", activity.getPackageName())));
        // The detail page arrives asynchronously through loadDataWithBaseURL, so the test waits
        // for it before comparing.
        await(() -> page.getLastLoadDataWithBaseURL() != null);
        // The WebView receives exactly the backend's page for the article's id.
        assertEquals(backend.articles.page(newest.getString("id")), page.getLastLoadDataWithBaseURL().data);
        assertTrue(page.getLastLoadDataWithBaseURL().data.contains("周末登录即送"));

        // The title bar's back image shows the tab again.
        ((android.view.ViewGroup) detail.getView().findViewById(activity.getResources()
                .getIdentifier("tbl_account_layout", "id", activity.getPackageName()))).getChildAt(0).performClick();
        assertSame(tab, MainPanelTest.shownTab(panel));
    }

    @Test
    public void announcementTabOpensAnAnnouncementInTheStrategyWebLayout() throws Exception {
        MainActivity panel = openPanel(this);
        backend.articles.add(resourceId(), ArticlePaths.ACTIVITY, "首充双倍", "充值返利", "<p>活动一</p>");
        JSONObject notice = backend.articles.add(resourceId(), ArticlePaths.ANNOUNCEMENT, "停服公告", "周二维护", "<p>维护</p>");

        ActionDialog tab = actionTab(panel);
        StrategyListDialog activities = shownList(tab);
        awaitRows(activities, 1);
        // Tapping the announcement label swaps in a second list screen inside the same tab.
        tap(tab, "action_bntGong");
        StrategyListDialog announcements = shownList(tab);
        awaitRows(announcements, 1);
        assertEquals(Arrays.asList("停服公告"), titles(announcements));
        // The tapped tab's label turns blue, the other grey.
        assertEquals(0xFF249DEC, ((TextView) tab.getView().findViewById(activity.getResources().getIdentifier(
                "action_bntGong", "id", activity.getPackageName()))).getCurrentTextColor());
        assertEquals(0xFF858585, ((TextView) tab.getView().findViewById(activity.getResources().getIdentifier(
                "action_bntAct", "id", activity.getPackageName()))).getCurrentTextColor());
        // Announcements are cached under their own key, key_strateg_list_gone, apart from the
        // activities.
        assertEquals("停服公告", JSON.parseArray(PreferenceUtils.getStringOrEmpty(activity, "key_strateg_list_gone"))
                .getJSONObject(0).getString("title"));

        tapRow(announcements, 0);
        WebDialog web = (WebDialog) MainPanelTest.shownTab(panel);
        // An announcement opens in WebDialog with the strategy layout rather than in the activity
        // detail page.
        assertEquals("lewan_sdk_web_strategy", web.getArguments().getString("layoutName"));
        WebView webView = web.getView().findViewById(activity.getResources()
                .getIdentifier("wv_jalvaza_lewan_sdk_web", "id", activity.getPackageName()));
        // The page loaded is the article's share_url, not its HTML data.
        assertEquals(notice.getString("share_url"), shadowOf(webView).getLastLoadedUrl());
        assertTrue(WebTest.titleBarTexts(web).contains("攻略详情"));
        WebTest.back(web);

        // Back in the tab: the activities list comes back as it was.
        assertSame(tab, MainPanelTest.shownTab(panel));
        tap(tab, "action_bntAct");
        // assertSame shows the activities list fragment is reused when its label is tapped again,
        // not created anew.
        assertSame(activities, shownList(tab));
    }

    @Test
    public void moreArticlesComeAPageAtATimeAndTheLastOneShowsFirstNextTime() throws Exception {
        MainActivity panel = openPanel(this);
        // PAGE_SIZE + 2 articles fill one full page and leave two for the second.
        for (int i = 1; i <= ArticlePaths.PAGE_SIZE + 2; i++) {
            backend.articles.add(resourceId(), ArticlePaths.ACTIVITY, "活动" + i, "", "<p>" + i + "</p>");
        }
        StrategyListDialog list = shownList(actionTab(panel));
        awaitRows(list, ArticlePaths.PAGE_SIZE);
        // Newest first, so the last title added heads the list; the literal 活动12 ties this check
        // to a PAGE_SIZE of 10.
        assertEquals("活动12", titles(list).get(0));

        // A tap on the footer loads the next page below.
        View footer = footer(list);
        // performClick returns true only when the footer has a click listener, so this also checks
        // that the footer is tappable.
        assertTrue(footer.performClick());
        awaitRows(list, ArticlePaths.PAGE_SIZE + 2);
        // The last row, at index PAGE_SIZE + 1, holds the oldest article.
        assertEquals("活动1", titles(list).get(ArticlePaths.PAGE_SIZE + 1));
        // After the last page the footer's first text is the no-more hint.
        assertEquals("没有更多数据了", WebTest.texts(footer).get(0));
        // The cache holds only the last page fetched, here its two articles, not all rows shown.
        assertEquals(2, JSON.parseArray(PreferenceUtils.getStringOrEmpty(activity, "key_strateg_list_action")).size());

        // Opened again, the tab shows the cached page before the server answers.
        backend.articles.add(resourceId(), ArticlePaths.ACTIVITY, "新活动", "", "<p>新</p>");
        // A back key closes the panel, so the float ball below opens a new MainActivity.
        panel.getDialog().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN,
                android.view.KeyEvent.KEYCODE_BACK));
        FloatTest.tapBall(activity);
        panel = (MainActivity) FloatTest.dialog(activity, "MainActivity");
        panel.getChildFragmentManager().executePendingTransactions();
        panel.getDialog().findViewById(activity.getResources().getIdentifier(
                "sdk_action", "id", activity.getPackageName())).performClick();
        panel.getChildFragmentManager().executePendingTransactions();
        ActionDialog tab = null;
        // The panel's fragments are scanned for the ActionDialog; if there were several, the last
        // match would win.
        for (Fragment fragment : panel.getFragments()) {
            if (fragment instanceof ActionDialog) {
                tab = (ActionDialog) fragment;
            }
        }
        list = shownList(tab);
        // Right after the tab opens, and without waiting, the list shows the two cached articles.
        assertEquals(Arrays.asList("活动2", "活动1"), titles(list));
        awaitRows(list, ArticlePaths.PAGE_SIZE);
        // Once the server answers, its first page replaces the cached rows, with the article added
        // meanwhile on top.
        assertEquals("新活动", titles(list).get(0));
    }

    @Test
    public void serverErrorIsToldAndAnArticleWithoutPageOpensNothing() throws Exception {
        MainActivity panel = openPanel(this);
        backend.articles.add(resourceId(), ArticlePaths.ANNOUNCEMENT, "仅标题", "无详情", null);
        // The server no longer knows the game's resource: the list answers an error.
        JSONObject game = backend.addGame("10001", "示例游戏");
        game.put("resource_id", "0");
        ActionDialog tab = actionTab(panel);
        StrategyListDialog activities = shownList(tab);
        // An error answer leaves the list empty and ends loading, so awaitRows with 0 returns.
        awaitRows(activities, 0);
        assertEquals("资源不存在", ShadowToast.getTextOfLatestToast());
        // Child 0 of the footer is its content row; after the error it is hidden, so no load-more
        // row shows under an empty list.
        assertEquals(View.GONE, footer(activities).getChildAt(0).getVisibility());

        // The record gets its resource id back, so the announcement request that follows succeeds.
        game.put("resource_id", resourceId());
        tap(tab, "action_bntGong");
        StrategyListDialog announcements = shownList(tab);
        awaitRows(announcements, 1);
        tapRow(announcements, 0);
        // The article has no page (null content), so tapping its row leaves the tab shown and
        // opens no detail screen.
        assertSame(tab, MainPanelTest.shownTab(panel));
    }

    @Test
    public void anAnswerWithoutEnvelopeListsNothingAndAFailedPageIsAskedForAgain() throws Exception {
        MainActivity panel = openPanel(this);
        for (int i = 1; i <= ArticlePaths.PAGE_SIZE + 1; i++) {
            backend.articles.add(resourceId(), ArticlePaths.ANNOUNCEMENT, "公告" + i, "", "<p>" + i + "</p>");
        }
        // The next list answer is a bare JSON array with no code or data fields; the activities
        // list treats it as empty.
        backend.answerNext("v1/article/list", "[]");
        ActionDialog tab = actionTab(panel);
        awaitRows(shownList(tab), 0);
        tap(tab, "action_bntGong");
        StrategyListDialog announcements = shownList(tab);
        awaitRows(announcements, ArticlePaths.PAGE_SIZE);
        // Only the next request gets the error, so the second footer tap below reaches the real
        // backend.
        backend.answerNext("v1/article/list", "{\"code\":1,\"message\":\"系统繁忙\"}");
        assertTrue(footer(announcements).performClick());
        // The failed page shows the server's message as a toast.
        await(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast()));
        // A second tap asks for the same page again instead of skipping it, so the last article
        // still arrives and the count reaches PAGE_SIZE + 1.
        assertTrue(footer(announcements).performClick());
        awaitRows(announcements, ArticlePaths.PAGE_SIZE + 1);
    }
}
