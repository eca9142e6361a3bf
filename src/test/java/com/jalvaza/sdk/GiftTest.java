/*
 * Robolectric tests that drive the panel's gift tab against the test backend. Each test opens the
 * panel for a logged-in user, seeds gifts for the game's resource id, and then taps row buttons,
 * list items, the footer or detail buttons. It checks the rows, toasts, dialogs and clipboard that
 * result. The static helpers find views by resource name and pick the single visible child
 * fragment. They also build "name/button" strings that tests wait on until the asynchronous loads
 * settle. resourceId reads the init info, so it only works after openPanel has run.
 */
package com.jalvaza.sdk;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalvaza.sdk.controller.SdkInitManager;
import com.jalvaza.sdk.mvp.view.activity.mainactivity.MainActivity;
import com.jalvaza.sdk.mvp.view.gift.GiftAllTypeListFragment;
import com.jalvaza.sdk.mvp.view.gift.GiftDetailDialog;
import com.jalvaza.sdk.mvp.view.gift.GiftDialog;
import com.jalvaza.sdk.util.PreferenceUtils;
import com.jalvaza.sdk.widget.xlist.XListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static com.jalvaza.sdk.FloatTest.click;
import static com.jalvaza.sdk.FloatTest.dialog;
import static com.jalvaza.sdk.FloatTest.tapBall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gift list, its rows' buttons, the detail dialog, receiving and tao'ing a code. */
public class GiftTest extends SdkTestBase {

    /** Inits, logs user in, opens the panel and takes down the game's gifts of earlier tests. */
    static MainActivity openPanel(SdkTestBase test, String user) throws Exception {
        // The gifts are cleared after the panel opens because resourceId reads the init info that
        // opening sets up. Clearing under that id keeps gifts from earlier tests out of the list.
        MainActivity panel = MainPanelTest.openPanel(test, user);
        test.backend.gifts.clear(resourceId());
        return panel;
    }

    static String resourceId() {
        // The id comes from the initial info held by SdkInitManager, so it is only meaningful
        // after init. Tests use it as the key under which the backend stores gifts.
        return SdkInitManager.getInstance().getInitialInfo().getResource_id();
    }

    /** Taps the panel's gift tab: the GiftDialog shown. */
    static GiftDialog giftTab(MainActivity panel) {
        click(panel, "sdk_gift");
        // shownTab returns whichever tab fragment is now showing. The cast fails with
        // ClassCastException if the gift tab did not come up.
        return (GiftDialog) MainPanelTest.shownTab(panel);
    }

    /** The one child screen shown in parent's container. */
    static Fragment shown(DialogFragment parent) {
        // Pending child transactions run and the main looper idles first, so a screen just added
        // or hidden by a tap is counted in its final state.
        parent.getChildFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = null;
        // Any fragment that is added and not hidden counts as shown. A second one fails the test
        // and none at all fails at assertNotNull, so a returned screen is always the only one.
        for (Fragment fragment : parent.getChildFragmentManager().getFragments()) {
            if (fragment.isAdded() && !fragment.isHidden()) {
                assertNull("two screens shown", shown);
                shown = fragment;
            }
        }
        assertNotNull(shown);
        return shown;
    }

    static int id(Fragment screen, String name) {
        // The id is looked up by its resource name in the activity's package. getIdentifier
        // returns 0 for an unknown name.
        return screen.getResources().getIdentifier(name, "id", screen.getActivity().getPackageName());
    }

    static ListView listView(Fragment list) {
        return list.getView().findViewById(id(list, "rv_gift_allList"));
    }

    static int rowCount(Fragment list) {
        ListView view = listView(list);
        // A ListView adapter with headers or footers counts those too, so both are subtracted. For
        // example, 2 gifts with one header and one footer give a count of 4 and 2 rows.
        return view.getAdapter().getCount() - view.getHeaderViewsCount() - view.getFooterViewsCount();
    }

    /** The row at index (0 = first gift) as the adapter draws it now. */
    static View row(Fragment list, int index) {
        ListView view = listView(list);
        // The row is built afresh by the adapter with no recycled view, offset past the headers.
        // The texts read are therefore what getView makes from the current data, not what happens
        // to be on screen.
        return view.getAdapter().getView(view.getHeaderViewsCount() + index, null, view);
    }

    static String text(Fragment screen, View root, String idName) {
        return ((TextView) root.findViewById(id(screen, idName))).getText().toString();
    }

    /** The names of the list's rows, each with its button's text: "name/button". */
    static String rows(Fragment list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < rowCount(list); i++) {
            View row = row(list, i);
            // Rows are joined with ", " and no leading separator. An empty list yields "" and two
            // rows yield, for example, "特权礼包/领取, 新手礼包/领取".
            rows.append(i == 0 ? "" : ", ").append(text(list, row, "tv_gift_name_item_gift_list"))
                    .append('/').append(text(list, row, "tv_function_item_gift_list"));
        }
        return rows.toString();
    }

    /** Waits until the list has loaded and shows rows (the "name/button" texts of rows()). */
    static void awaitRows(Fragment list, String rows) throws InterruptedException {
        // The wait needs both the loading overlay gone and the rows matching. Rows that match
        // while a load is still running, such as cached ones, do not end it, and passing "" waits
        // for a loaded, empty list.
        await(() -> list.getView().findViewById(id(list, "include_loading_dataRoot")).getVisibility() == View.GONE
                && rows.equals(rows(list)));
    }

    /** Taps the view idName of a screen shown inside the panel (which has no dialog of its own). */
    static void tap(Fragment screen, String idName) {
        // performClick returns false when the view has no click listener, which fails with the id
        // name as message. Idling the main looper then runs whatever the click posted.
        assertTrue(idName, screen.getView().findViewById(id(screen, idName)).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the button of the row at index. */
    static void tapButton(Fragment list, int index) {
        // Unlike tap, this does not idle the looper, so callers wait for the outcome themselves.
        assertTrue(row(list, index).findViewById(id(list, "tv_function_item_gift_list")).performClick());
    }

    String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip. getPrimaryClip is null when nothing has been
        // copied, so this then throws instead of returning.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void receivingAGiftShowsItsCodeToCopyAndTheRowOffersToCopyIt() throws Exception {
        MainActivity panel = openPanel(this, "gift1");
        // Expected rows put the most recently added gift first, so the second gift is at index 0
        // and 新手礼包 is at index 1.
        backend.gifts.add(resourceId(), 1, "新手礼包", "价值88元", "<p>金币x1000</p>", "XS-0001", "XS-0002");
        backend.gifts.add(resourceId(), 2, "特权礼包", "价值288元", "<p>钻石x100</p>", "TQ-0001");

        GiftAllTypeListFragment list = (GiftAllTypeListFragment) shown(giftTab(panel));
        awaitRows(list, "特权礼包/领取, 新手礼包/领取");
        // With both of 新手礼包's two codes still unclaimed, the remaining share reads 100%.
        assertEquals("剩余100%", text(list, row(list, 1), "tv_gift_num_item_gift_list"));
        // The list answer is also cached in preferences under key_gift_alltype_content, as a JSON
        // array holding both gifts.
        assertEquals(2, JSON.parseArray(PreferenceUtils.getStringOrEmpty(activity, "key_gift_alltype_content")).size());

        // Tapping an unreceived row's button asks the backend for a code. The success dialog
        // appears asynchronously, hence the wait, and it shows the first code handed out.
        tapButton(list, 1);
        await(() -> dialog(activity, "GetGiftKeySuccessDialog") != null);
        DialogFragment success = dialog(activity, "GetGiftKeySuccessDialog");
        assertEquals("XS-0001", text(success, success.getDialog().getWindow().getDecorView(), "tv_gift_getSuccessKeyCode"));
        // Copying from the success dialog puts the code on the clipboard and dismisses the dialog.
        click(success, "tv_gift_startCopy");
        assertEquals("XS-0001", clipboard());
        assertNull(dialog(activity, "GetGiftKeySuccessDialog"));

        // The receive answer posted on EventBus turned the row into the code with a copy button.
        awaitRows(list, "特权礼包/领取, 新手礼包/复制");
        // The row's content line now holds the received code instead of the gift's text.
        assertEquals("礼包码：XS-0001", text(list, row(list, 1), "tv_gift_content_item_gift_list"));
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setText("");
        // The clipboard was emptied just before, so the code reappearing, together with its toast,
        // proves that the row's copy button did the copying.
        tapButton(list, 1);
        assertEquals("XS-0001", clipboard());
        assertEquals("已复制:XS-0001", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDetailDialogReceivesTooAndASecondReceiveGetsTheServersMessage() throws Exception {
        MainActivity panel = openPanel(this, "gift2");
        // The returned value identifies this gift on the backend and is kept so it can be received
        // for the user later, outside the app.
        String elsewhere = backend.gifts.add(resourceId(), 0, "周卡礼包", "", "<p>体力x50</p>", "ZK-0001", "ZK-0002");
        backend.gifts.add(resourceId(), 1, "新手礼包", "价值88元", "<p>金币x1000</p>", "XS-0001");
        GiftDialog tab = giftTab(panel);
        GiftAllTypeListFragment list = (GiftAllTypeListFragment) shown(tab);
        awaitRows(list, "新手礼包/领取, 周卡礼包/领取");

        // A row opens its detail, whose button receives the code.
        assertTrue(shadowOf(listView(list)).performItemClick(listView(list).getHeaderViewsCount()));
        // An item click opens the detail as the panel's shown tab. The first position after the
        // headers is the newest gift, 新手礼包.
        GiftDetailDialog detail = (GiftDetailDialog) MainPanelTest.shownTab(panel);
        View page = detail.getView();
        assertEquals("新手礼包", text(detail, page, "tv_app_name_activity_gift_detial"));
        // The gift's HTML content is shown as plain text, without its <p> tags.
        assertEquals("金币x1000", text(detail, page, "tv_gift_content_fragment_gift_content"));
        assertEquals("领取", text(detail, page, "tv_copy_activity_gift_detial"));
        assertTrue(page.findViewById(id(detail, "tv_copy_activity_gift_detial")).performClick());
        // After the receive the detail's button switches to the copy label and shows the code. A
        // second tap then copies it.
        await(() -> text(detail, page, "tv_copy_activity_gift_detial").equals("复制"));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertEquals("礼包码：XS-0001", text(detail, page, "tv_code_activity_gift_detial"));
        assertTrue(page.findViewById(id(detail, "tv_copy_activity_gift_detial")).performClick());
        assertEquals("XS-0001", clipboard());
        // The list also picks up the receive made from the detail and turns that row into a copy
        // row.
        awaitRows(list, "新手礼包/复制, 周卡礼包/领取");

        // The user received the other gift on another device: the list still offers it, and the
        // server's answer to a second receive is shown, the button usable again.
        backend.gifts.receive(backend.accounts.find("gift2"), elsewhere);
        // Index 1 is 周卡礼包. The server refuses this second receive, and its message becomes the
        // toast.
        tapButton(list, 1);
        await(() -> "您已领取过该礼包".equals(ShadowToast.getTextOfLatestToast()));
        // On refusal no success dialog opens, and the rows stay as they were.
        assertNull(dialog(activity, "GetGiftKeySuccessDialog"));
        assertEquals("新手礼包/复制, 周卡礼包/领取", rows(list));
    }

    @Test
    public void aGiftWithNoCodesLeftIsTaodForACodeSomeoneReceived() throws Exception {
        MainActivity panel = openPanel(this, "gift3");
        // The gift has a single code, and another account receives it. None is left to receive, so
        // the row offers tao instead, with a count of zero.
        String gift = backend.gifts.add(resourceId(), 0, "限量礼包", "", "<p>坐骑</p>", "XL-0001");
        backend.accounts.register("gift3other", "pw123456");
        backend.gifts.receive(backend.accounts.find("gift3other"), gift);
        GiftAllTypeListFragment list = (GiftAllTypeListFragment) shown(giftTab(panel));
        awaitRows(list, "限量礼包/淘号");
        assertEquals("已淘号0次", text(list, row(list, 0), "tv_gift_num_item_gift_list"));

        // Tao'ing hands this user the code the other account received, XL-0001, and turns the row
        // into a copy row.
        tapButton(list, 0);
        await(() -> "淘号成功,请在我的礼包中查看!".equals(ShadowToast.getTextOfLatestToast()));
        awaitRows(list, "限量礼包/复制");
        assertEquals("礼包码：XL-0001", text(list, row(list, 0), "tv_gift_content_item_gift_list"));
    }

    /** Taps the list's footer, which loads the next page. */
    static void tapFooter(Fragment list) {
        // getmFooterView is the XListView's own footer, whose click asks for the next page.
        assertTrue(((XListView) listView(list)).getmFooterView().performClick());
    }

    @Test
    public void aFailedPageIsAskedForAgainAndAnAnswerWithoutEnvelopeShowsNoGifts() throws Exception {
        MainActivity panel = openPanel(this, "gift7");
        // There are eleven gifts and the first page holds ten, newest first: 礼包11 down to 礼包2. 礼包1
        // only comes with the second page.
        for (int i = 1; i <= 11; i++) {
            backend.gifts.add(resourceId(), 0, "礼包" + i, "", "<p>体力</p>", "C-" + i);
        }
        StringBuilder firstPage = new StringBuilder("礼包11/领取");
        for (int i = 10; i >= 2; i--) {
            firstPage.append(", 礼包").append(i).append("/领取");
        }
        // The next list request is answered with a bare JSON array that has no code or message
        // around it. The list then loads with no rows.
        backend.answerNext("v1/card/list", "[]");
        GiftAllTypeListFragment list = (GiftAllTypeListFragment) shown(giftTab(panel));
        awaitRows(list, "");

        // Closing the panel and tapping the ball again builds a new panel, whose list asks again
        // and gets the backend's real first page.
        click(panel, "clickMainRoot");
        tapBall(activity);
        panel = (MainActivity) dialog(activity, "MainActivity");
        GiftAllTypeListFragment again = (GiftAllTypeListFragment) shown(giftTab(panel));
        awaitRows(again, firstPage.toString());
        // A page answer with a non-zero code shows its message as a toast. The next footer tap
        // asks for that page again and appends 礼包1.
        backend.answerNext("v1/card/list", "{\"code\":1,\"message\":\"系统繁忙\"}");
        tapFooter(again);
        await(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast()));
        tapFooter(again);
        awaitRows(again, firstPage + ", 礼包1/领取");
    }

    @Test
    public void theDetailDialogSaysSoWhenAnAnswerHoldsNoGift() throws Exception {
        MainActivity panel = openPanel(this, "gift8");
        backend.gifts.add(resourceId(), 1, "新手礼包", "", "<p>金币</p>", "XS-0001");
        String limited = backend.gifts.add(resourceId(), 0, "限量礼包", "", "<p>坐骑</p>", "XL-0001");
        backend.accounts.register("gift8other", "pw123456");
        backend.gifts.receive(backend.accounts.find("gift8other"), limited);
        GiftAllTypeListFragment list = (GiftAllTypeListFragment) shown(giftTab(panel));
        awaitRows(list, "限量礼包/淘号, 新手礼包/领取");

        // Each entry holds the endpoint, the answer body and the expected toast. A bare array
        // gives the error toast, while {"code":0} with no gift data still toasts success, and in
        // both cases the button keeps its label.
        String[][] answers = {{"v1/card/tao", "[]", "服务器返回信息异常"}, {"v1/card/tao", "{\"code\":0}", "领取成功"},
                {"v1/card/receive", "[]", "服务器返回信息异常"}, {"v1/card/receive", "{\"code\":0}", "领取成功"}};
        for (String[] answer : answers) {
            // 限量礼包, added last, is the first row, so tao answers open position 0 and receive
            // answers open position 1, counted after the headers.
            assertTrue(shadowOf(listView(list)).performItemClick(listView(list).getHeaderViewsCount()
                    + (answer[0].endsWith("tao") ? 0 : 1)));
            GiftDetailDialog detail = (GiftDetailDialog) MainPanelTest.shownTab(panel);
            String button = text(detail, detail.getView(), "tv_copy_activity_gift_detial");
            backend.answerNext(answer[0], answer[1]);
            // The toast count is taken before the tap, so the wait ends on a new toast rather than
            // one left over from the previous round.
            int toasts = ShadowToast.shownToastCount();
            assertTrue(detail.getView().findViewById(id(detail, "tv_copy_activity_gift_detial")).performClick());
            await(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals(answer[2], ShadowToast.getTextOfLatestToast());
            assertEquals(button, text(detail, detail.getView(), "tv_copy_activity_gift_detial"));
            // The first child of tbl_account_layout is tapped and the looper idled before the next
            // round opens a detail from the list again.
            assertTrue(((ViewGroup) detail.getView().findViewById(id(detail, "tbl_account_layout"))).getChildAt(0).performClick());
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
