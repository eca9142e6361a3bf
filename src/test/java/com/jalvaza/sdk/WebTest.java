/*
 * Robolectric tests of WebDialog built with a page URL or with inline HTML. They trigger its
 * WebViewClient and WebChromeClient through ShadowWebView and check the title bar, the warnings
 * shown for special links and the intents started. The static helpers find views by resource name
 * with getIdentifier, so they work on any WebDialog and can be shared with other tests. After a
 * show or a link tap, pending fragment transactions are run at once, so the dialog's views and any
 * warning exist before they are looked up.
 */
package com.jalvaza.sdk;

import android.app.DialogFragment;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvaza.sdk.mvp.view.activity.mainactivity.MainActivity;
import com.jalvaza.sdk.mvp.view.enums.WebLayout;
import com.jalvaza.sdk.mvp.view.usercenter.UserCenterDialog;
import com.jalvaza.sdk.mvp.view.web.WebDialog;
import com.quicksdk.apiadapter.lewanyouxi.UserAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static com.jalvaza.sdk.FloatTest.click;
import static com.jalvaza.sdk.FloatTest.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WebDialog with a page URL or HTML in its layout, its links, its title bar; the help and how-to pages. */
public class WebTest extends SdkTestBase {

    /** The texts of the TextViews under root, in order. */
    static List<String> texts(View root) {
        // Walks depth first, so the texts come in layout order.
        List<String> texts = new ArrayList<>();
        // Only a visible TextView adds its text. An invisible ViewGroup is still walked, because
        // visibility is checked only for TextViews.
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) root).getText().toString());
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }

    static ViewGroup titleBar(WebDialog web) {
        // The title bar is found by its resource name in the host's package.
        return web.getView().findViewById(web.getResources().getIdentifier(
                "tbl_account_layout", "id", web.getActivity().getPackageName()));
    }

    /** The visible texts of the web screen's title bar (title, close text). */
    static List<String> titleBarTexts(WebDialog web) {
        // A title bar holding a title and a close text gives both strings, in child order.
        return texts(titleBar(web));
    }

    /** Taps the title bar's back image (its first child). */
    static void back(WebDialog web) {
        assertTrue(titleBar(web).getChildAt(0).performClick());
        // Runs the main looper so the work the back tap posted completes before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static WebView webView(WebDialog web) {
        return web.getView().findViewById(web.getResources().getIdentifier(
                "wv_jalvaza_lewan_sdk_web", "id", web.getActivity().getPackageName()));
    }

    /** Shows web on its own, as the login screens do. */
    private WebDialog show(WebDialog web) {
        web.show(activity.getFragmentManager(), "WebDialog");
        // Running the transaction now makes getView non-null for the lookups that follow.
        activity.getFragmentManager().executePendingTransactions();
        return web;
    }

    /** A link tapped in the page: what the page's WebViewClient does with it. */
    private boolean tapLink(WebDialog web, String url) {
        WebView view = webView(web);
        // A true result means the dialog handled the link itself, for example by asking or
        // starting an activity. False lets the WebView load it.
        boolean handled = shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
        // Attaches any warning dialog the link showed, so dialog() can find it.
        activity.getFragmentManager().executePendingTransactions();
        return handled;
    }

    /** Answers the warning shown over the page (ensure or cancel); returns its text. */
    private String answerWarning(String button) {
        DialogFragment warn = dialog(activity, "BaseWarnDialog");
        assertNotNull(warn);
        // The text is read before the click, because the click dismisses the dialog.
        String text = ((TextView) warn.getDialog().findViewById(activity.getResources().getIdentifier(
                "tv_warn_content", "id", activity.getPackageName()))).getText().toString();
        click(warn, button);
        // Either button must dismiss the warning.
        assertNull(dialog(activity, "BaseWarnDialog"));
        return text;
    }

    /**
     * The WebViewClient turns package links into a browser download after a warning, and QQ links
     * into a QQ chat after a warning. Other links stay in the page, and an SSL error cancels the
     * load.
     */
    @Test
    public void packageLinksAskBeforeTheBrowserAndQqLinksOpenQq() throws Exception {
        initThroughHost();
        WebDialog web = show(WebDialog.newInstance("公告", "https://news.example/page"));
        assertEquals("https://news.example/page", shadowOf(webView(web)).getLastLoadedUrl());

        // A package link still counts when a query follows the .apk name.
        assertTrue(tapLink(web, "https://cdn.example/game.apk?v=2"));
        assertEquals("即将打开浏览器下载，是否继续？", answerWarning("tv_warn_cancel"));
        // Cancelling the warning starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(tapLink(web, "https://cdn.example/game.apk"));
        answerWarning("tv_warn_enSure");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://cdn.example/game.apk", browser.getDataString());

        // The qq parameter of a brlewan link becomes the uin of an mqqwpa chat URI.
        assertTrue(tapLink(web, "brlewan://chat?qq=123456"));
        assertEquals("即将打开手机QQ，是否继续？", answerWarning("tv_warn_enSure"));
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=123456", shadowOf(activity).getNextStartedActivity().getDataString());
        // A wpa.qq.com link is started as it stands, after the same warning.
        assertTrue(tapLink(web, "http://wpa.qq.com/msgrd?v=3&uin=654321"));
        answerWarning("tv_warn_enSure");
        assertEquals("http://wpa.qq.com/msgrd?v=3&uin=654321", shadowOf(activity).getNextStartedActivity().getDataString());

        // Any other link loads in the page itself.
        assertFalse(tapLink(web, "https://news.example/next"));
        // A link the WebView loads itself shows no warning.
        assertNull(dialog(activity, "BaseWarnDialog"));

        // A certificate error cancels the load.
        final boolean[] cancelled = new boolean[1];
        // Only cancel is overridden, so the flag records that the client chose to cancel.
        shadowOf(webView(web)).getWebViewClient().onReceivedSslError(webView(web), new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("news.example", "Unknown CA", "", ""),
                "https://news.example/"));
        assertTrue(cancelled[0]);
    }

    /**
     * HTML content goes through loadDataWithBaseURL with JavaScript on. A URL loads into the
     * layout named by WebLayout. The progress bar tracks loading, and an empty title is filled
     * from the page's own title.
     */
    @Test
    public void htmlAndUrlsLoadInTheirLayoutsAndAnUntitledPageTakesThePagesTitle() throws Exception {
        initThroughHost();
        String html = "<h3>VIP1</h3><p>累计充值<b>10</b>元</p>";
        WebDialog vip = show(WebDialog.newHtmlInstance("VIP说明", html));
        ShadowWebView page = shadowOf(webView(vip));
        assertEquals(html, page.getLastLoadDataWithBaseURL().data);
        assertEquals("text/html", page.getLastLoadDataWithBaseURL().mimeType);
        // HTML content loads no URL.
        assertNull(page.getLastLoadedUrl());
        assertTrue(webView(vip).getSettings().getJavaScriptEnabled());
        assertTrue(titleBarTexts(vip).contains("VIP说明"));
        // Dismissed first, because the next dialog is shown under the same tag.
        vip.dismiss();

        WebDialog untitled = show(WebDialog.newInstanceWithLayout("", "https://news.example/a",
                WebLayout.LAYOUT_NAME_STRATEGY.getLayoutName()));
        page = shadowOf(webView(untitled));
        assertEquals("https://news.example/a", page.getLastLoadedUrl());
        ProgressBar progress = untitled.getView().findViewById(activity.getResources().getIdentifier(
                "progress_bar_web", "id", activity.getPackageName()));
        page.getWebChromeClient().onProgressChanged(webView(untitled), 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        page.getWebChromeClient().onProgressChanged(webView(untitled), 100);
        // The bar is hidden once progress reaches 100.
        assertEquals(View.GONE, progress.getVisibility());
        page.getWebChromeClient().onReceivedTitle(webView(untitled), "服务器维护说明");
        // The list's string form shows the received title is the only visible text, so this layout
        // has no close text.
        assertEquals("[服务器维护说明]", titleBarTexts(untitled).toString());
    }

    /**
     * The help row opens the help page as a panel tab. Its close text steps back while the page
     * has history and otherwise closes the panel, while the back image returns to the user center.
     */
    @Test
    public void helpPageOpensInThePanelAndItsCloseStepsBackThroughThePages() throws Exception {
        MainActivity panel = MainPanelTest.openPanel(this, "web1");
        click(panel, "sdk_mine");
        UserCenterDialog mine = (UserCenterDialog) MainPanelTest.shownTab(panel);
        assertTrue(mine.getView().findViewById(activity.getResources().getIdentifier(
                "ll_help_recharge_personal_dialog", "id", activity.getPackageName())).performClick());
        WebDialog help = (WebDialog) MainPanelTest.shownTab(panel);
        ShadowWebView page = shadowOf(webView(help));
        assertEquals("https://user.sdk.example/nativeapp/page/help", page.getLastLoadedUrl());
        // Compared as sets, because the order of the title and close texts is not part of the
        // check.
        assertEquals(new HashSet<>(Arrays.asList("帮助中心", "关闭")), new HashSet<>(titleBarTexts(help)));

        // Close goes back a page while the page has history, then closes the panel.
        TextView close = (TextView) titleBar(help).getChildAt(2);
        // The title bar's third child is the close text.
        assertEquals("关闭", close.getText().toString());
        page.setCanGoBack(true);
        close.performClick();
        // With history, close makes exactly one goBack call and leaves the panel open.
        assertEquals(1, page.getGoBackInvocations());
        assertNotNull(dialog(activity, "MainActivity"));
        back(help);
        assertSame(mine, MainPanelTest.shownTab(panel));

        // The rows ignore a tap within a second (wall clock) of the one before.
        Thread.sleep(1000);
        assertTrue(mine.getView().findViewById(activity.getResources().getIdentifier(
                "ll_help_recharge_personal_dialog", "id", activity.getPackageName())).performClick());
        // The new shadow's history is not set up, so its close shuts the panel.
        help = (WebDialog) MainPanelTest.shownTab(panel);
        ((TextView) titleBar(help).getChildAt(2)).performClick();
        assertNull(dialog(activity, "MainActivity"));
    }

    @Test
    public void rechargeRecordHowToOpensItsPageOverTheFindAccountScreen() throws Exception {
        // The help page is reached through the login flow's account finding screens, over the
        // recharge record search screen.
        LoginTest.prepare(this, true);
        UserAdapter.getInstance().login(activity);
        LoginTest.tap(LoginTest.screen(activity, "LoginNewDialog"), "tv_forget_accountPwd");
        LoginTest.tap(LoginTest.screen(activity, "ForgetAccountPwdDialogContainer"), "tv_forget_password_find_account");
        LoginTest.tap(LoginTest.screen(activity, "FindAccountWayAndResetPwdDialog"), "tv_find_accountByRechargeInfo");
        DialogFragment find = LoginTest.screen(activity, "FindAccountByRechargeRecordDialog");
        // The link's text is read before the tap, because it becomes the web page's title.
        String how = LoginTest.text(find, "tv_find_accountRechargeHow");
        LoginTest.tap(find, "tv_find_accountRechargeHow");

        WebDialog web = (WebDialog) LoginTest.screen(activity, "WebDialog");
        assertEquals("https://user.vendor.example/nativeapp/page/rechargerecord",
                shadowOf(webView(web)).getLastLoadedUrl());
        // Titled with the link's text, it has no close text and its back closes only itself.
        assertEquals("[" + how + "]", titleBarTexts(web).toString());
        // Back dismisses only the web dialog. The recharge record screen under it stays showing.
        back(web);
        assertNull(dialog(activity, "WebDialog"));
        assertTrue(LoginTest.showing(find));
    }
}
