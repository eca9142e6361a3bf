package com.jalvaza.sdk;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalvaza.sdk.mvp.view.activity.mainactivity.MainActivity;
import com.jalvaza.sdk.mvp.view.service.ServiceDialog;
import com.jalvaza.sdk.mvp.view.web.WebDialog;
import com.jalvaza.sdk.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.jalvaza.sdk.FloatTest.click;
import static com.jalvaza.sdk.FloatTest.dialog;
import static com.jalvaza.sdk.FloatTest.tapBall;
import static com.jalvaza.sdk.HomeTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The service tab's cards (cached), their QQ warning and chat, the FAQ accordion and its links. */
public class ServiceTest extends SdkTestBase {

    static JSONObject card(String title, String jumpQq) {
        // An ordered fastjson object, so keys keep the order they are put in.
        JSONObject card = new JSONObject(true);
        card.put("icon", "");
        card.put("title", title);
        card.put("jump_qq", jumpQq);
        return card;
    }

    /** The panel's service tab. */
    private static ServiceDialog serviceTab(MainActivity panel) {
        click(panel, "sdk_service");
        return (ServiceDialog) MainPanelTest.shownTab(panel);
    }

    /** The header of the FAQ list, which holds the cards, the online tip and the FAQ heading. */
    private static View header(ServiceDialog service) {
        ListView list = view(service, "lv_list");
        // For a list with header views, position 0 of the adapter is the header view itself.
        return list.getAdapter().getView(0, null, list);
    }

    private static View child(View root, String idName) {
        // Resolves an id by its resource name in the view's own package, the way layouts are
        // looked up throughout these tests.
        return root.findViewById(root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName()));
    }

    private static String text(View root, String idName) {
        return ((TextView) child(root, idName)).getText().toString();
    }

    /** The text of idName in each card, in order. */
    private static List<String> cards(ServiceDialog service, String idName) {
        // Each child of the grid is one card, in server order.
        ViewGroup grid = (ViewGroup) child(header(service), "sdk_service_gridview");
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            texts.add(text(grid.getChildAt(i), idName));
        }
        return texts;
    }

    /** The FAQ rows as the list draws them now. */
    private static List<View> faqRows(ServiceDialog service) {
        ListView list = view(service, "lv_list");
        ListAdapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        // Positions run from after the headers to before the footers. With no view to reuse, each
        // call asks the adapter for the row again, so callers re-read rows after every tap.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            rows.add(adapter.getView(i, null, list));
        }
        return rows;
    }

    private static void tapTitle(ServiceDialog service, int row) {
        // performClick returns true only when the title has a click listener.
        assertTrue(child(faqRows(service).get(row), "ll_title_layout").performClick());
    }

    /** A tap on the link text in the open row's answer: the span the text's movement method takes. */
    private static void tapLink(ServiceDialog service, int row, String linkText) {
        TextView content = (TextView) child(faqRows(service).get(row), "tv_content");
        Spanned text = (Spanned) content.getText();
        // getSpans over the single offset where the link text starts returns the clickable span
        // covering it.
        int at = text.toString().indexOf(linkText);
        text.getSpans(at, at, ClickableSpan.class)[0].onClick(content);
        // The main looper is run so any work the span posts happens before the test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void serviceTabShowsTheGamesCardsAndACardOpensQqChatAfterAWarning() throws Exception {
        MainActivity panel = MainPanelTest.openPanel(this, "svc01");
        // Set before the tab opens so its first request gets these cards and this tip.
        backend.service.setServiceTypes("10001", "在线客服 9:00-22:00",
                Arrays.asList(card("充值问题", "800001"), card("账号问题", "800002")));
        ServiceDialog service = serviceTab(panel);
        await(() -> cards(service, "sdk_service_item_title").size() == 2);
        assertEquals(Arrays.asList("充值问题", "账号问题"), cards(service, "sdk_service_item_title"));
        assertEquals(Arrays.asList("800001", "800002"), cards(service, "sdk_service_item_jumpQQ"));
        assertEquals("在线客服 9:00-22:00", text(header(service), "sdk_service_online"));
        // The answer is cached in preferences under key_service_content, and its list keeps both
        // cards in order: index 1 is 800002.
        assertEquals("800002", JSON.parseObject(PreferenceUtils.getStringOrEmpty(activity, "key_service_content"))
                .getJSONArray("list").getJSONObject(1).getString("jump_qq"));
        // The game has no FAQ: the empty hint instead of the FAQ heading.
        await(() -> view(service, "ll_foot").getVisibility() == View.VISIBLE);
        // With no FAQ, the footer hint is visible and the FAQ heading is gone.
        assertEquals(View.GONE, child(header(service), "tv_game_qa_tips").getVisibility());

        ViewGroup grid = (ViewGroup) child(header(service), "sdk_service_gridview");
        // Card 1 is the second card (账号问题), so the chat that follows uses uin 800002.
        assertTrue(child(grid.getChildAt(1), "sdk_service_item_bnt").performClick());
        assertEquals(activity.getString(activity.getResources().getIdentifier(
                "lewan_jump_qq_warn_content", "string", activity.getPackageName())),
                text(dialog(activity, "BaseWarnDialog").getDialog().getWindow().getDecorView(), "tv_warn_content"));
        // Confirming the warning starts an ACTION_VIEW chat intent and dismisses the warning.
        click(dialog(activity, "BaseWarnDialog"), "tv_warn_enSure");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800002", intent.getDataString());
        assertNull(dialog(activity, "BaseWarnDialog"));

        // Without QQ on the phone nothing handles the chat: the user is asked to install it.
        shadowOf(activity.getApplication()).checkActivities(true);
        // With activity checks on, the chat intent for card 0 has no handler, so no intent is
        // recorded and a toast asks for QQ.
        assertTrue(child(grid.getChildAt(0), "sdk_service_item_bnt").performClick());
        click(dialog(activity, "BaseWarnDialog"), "tv_warn_enSure");
        assertEquals("请安装手机QQ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void cachedCardsShowAtOnceAndStayWhenTheServerHasNone() throws Exception {
        MainActivity panel = MainPanelTest.openPanel(this, "svc02");
        // The first tab's request caches this single card.
        backend.service.setServiceTypes("10001", "在线", Arrays.asList(card("充值问题", "800001")));
        ServiceDialog first = serviceTab(panel);
        await(() -> cards(first, "sdk_service_item_title").size() == 1);

        // The server's list changes after the cache was written.
        backend.service.setServiceTypes("10001", "在线", Arrays.asList(card("礼包问题", "800009"), card("账号问题", "800002")));
        // The panel is closed and opened again from the float ball, giving a new MainActivity
        // fragment.
        click(panel, "clickMainRoot");
        tapBall(activity);
        MainActivity second = (MainActivity) dialog(activity, "MainActivity");
        ServiceDialog service;
        // While the stand-in is held no answer comes: what shows is the cached copy.
        synchronized (backend.service) {
            service = serviceTab(second);
            // The assertion runs inside the block; once the lock is released the new answer
            // arrives and replaces the cached card.
            assertEquals(Arrays.asList("充值问题"), cards(service, "sdk_service_item_title"));
        }
        await(() -> cards(service, "sdk_service_item_title").size() == 2);
        assertEquals(Arrays.asList("礼包问题", "账号问题"), cards(service, "sdk_service_item_title"));

        // The game's service taken down: the server's message, and the cached cards stay.
        backend.service.clear("10001");
        click(second, "clickMainRoot");
        tapBall(activity);
        ServiceDialog third = serviceTab((MainActivity) dialog(activity, "MainActivity"));
        await(() -> "本游戏暂未开通客服".equals(ShadowToast.getTextOfLatestToast()));
        // The cards from the last good answer stay on screen.
        assertEquals(Arrays.asList("礼包问题", "账号问题"), cards(third, "sdk_service_item_title"));
    }

    @Test
    public void faqRowsOpenOneAtATimeAndTheirLinksOpenAPageOrQq() throws Exception {
        MainActivity panel = MainPanelTest.openPanel(this, "svc03");
        // The two entries differ in their last two arguments. The assertions below expect the
        // first title red and bold and the second black and normal.
        backend.service.addFaq("10001", "如何充值？",
                "<p>请看<a href=\"https://help.example/pay\">充值说明</a>。</p>", 1, 1);
        backend.service.addFaq("10001", "账号被盗怎么办？",
                "<p>请<a href=\"http://mqqwpa://im/chat?chat_type=wpa&amp;uin=800003\">联系客服QQ</a></p>", 0, 0);
        ServiceDialog service = serviceTab(panel);
        await(() -> faqRows(service).size() == 2);
        // With FAQ entries the heading shows and the footer hint is hidden, the reverse of the
        // empty case.
        assertEquals(View.VISIBLE, child(header(service), "tv_game_qa_tips").getVisibility());
        assertEquals(View.GONE, view(service, "ll_foot").getVisibility());
        TextView first = (TextView) child(faqRows(service).get(0), "tv_title");
        TextView second = (TextView) child(faqRows(service).get(1), "tv_title");
        assertEquals("如何充值？", first.getText().toString());
        assertEquals(Color.RED, first.getCurrentTextColor());
        assertEquals(Typeface.BOLD, first.getTypeface().getStyle());
        assertEquals("账号被盗怎么办？", second.getText().toString());
        assertEquals(Color.BLACK, second.getCurrentTextColor());
        assertEquals(Typeface.NORMAL, second.getTypeface().getStyle());
        // Rows start closed.
        assertEquals(View.GONE, child(faqRows(service).get(0), "ll_content").getVisibility());

        // Opening a row closes the other; a second tap closes it.
        tapTitle(service, 0);
        // The paragraph markup leaves surrounding whitespace in the converted text, hence the
        // trim.
        assertEquals("请看充值说明。", text(faqRows(service).get(0), "tv_content").trim());
        assertEquals(View.VISIBLE, child(faqRows(service).get(0), "ll_content").getVisibility());
        // Opening row 1 closes row 0.
        tapTitle(service, 1);
        assertEquals(View.GONE, child(faqRows(service).get(0), "ll_content").getVisibility());
        assertEquals(View.VISIBLE, child(faqRows(service).get(1), "ll_content").getVisibility());

        tapLink(service, 1, "联系客服QQ");
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800003",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // Without QQ on the phone nothing handles the link: the user is asked to install it.
        shadowOf(activity.getApplication()).checkActivities(true);
        tapLink(service, 1, "联系客服QQ");
        assertEquals("请安装手机QQ", ShadowToast.getTextOfLatestToast());
        // A second tap on the open row closes it.
        tapTitle(service, 1);
        assertEquals(View.GONE, child(faqRows(service).get(1), "ll_content").getVisibility());

        tapTitle(service, 0);
        // A web link opens inside the panel instead of starting an activity.
        tapLink(service, 0, "充值说明");
        WebDialog page = (WebDialog) MainPanelTest.shownTab(panel);
        // The page uses the strategy layout, loads the link's URL, and carries the title 攻略详情.
        assertEquals("lewan_sdk_web_strategy", page.getArguments().getString("layoutName"));
        assertEquals("https://help.example/pay", shadowOf(WebTest.webView(page)).getLastLoadedUrl());
        assertTrue(WebTest.titleBarTexts(page).contains("攻略详情"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
