/*
 * Tests the message center and chat screens end to end against the test backend. Messages and
 * posts are seeded through backend.afterLogin.messages and backend.service, the unread count the
 * client stores is read back from PreferenceUtils, and list rows are read by inflating each
 * adapter position afresh. An interceptor, added to OkGo's client builder before each test and
 * removed after it, lets a test cut off only guestbookPost requests, so a chat post fails while
 * loads still work. Loads, posts and read marks complete later than the tap that starts them, so
 * the checks on them are polled with await.
 */
package com.jalvaza.sdk;

import android.app.DialogFragment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalvaza.sdk.controller.NoticeManager;
import com.jalvaza.sdk.mvp.view.activity.mainactivity.MainActivity;
import com.jalvaza.sdk.mvp.view.message.LeWanChatDialog;
import com.jalvaza.sdk.mvp.view.message.MessageListDialog;
import com.jalvaza.sdk.mvp.view.usercenter.UserCenterDialog;
import com.jalvaza.sdk.mvp.view.web.WebDialog;
import com.jalvaza.sdk.thirdcore.okgo.OkGo;
import com.jalvaza.sdk.util.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Interceptor;

import static com.jalvaza.sdk.FloatTest.click;
import static com.jalvaza.sdk.FloatTest.dialog;
import static com.jalvaza.sdk.FloatTest.tapBall;
import static com.jalvaza.sdk.HomeTest.tap;
import static com.jalvaza.sdk.HomeTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The message center from the user center; a web message's page; a chat thread, its pages,
 * posting and resending; read flags and the unread count.
 */
public class MessageTest extends SdkTestBase {

    /** While set, the phone loses the network for guestbookPost requests. */
    private final AtomicBoolean postsOffline = new AtomicBoolean();
    /**
     * Runs for every request the client makes. Only when postsOffline is set and the path ends
     * with message/guestbookPost does it throw an IOException, so okhttp reports a failed call as
     * a lost connection would; every other request proceeds unchanged.
     */
    private final Interceptor network = chain -> {
        if (postsOffline.get() && chain.request().url().encodedPath().endsWith("message/guestbookPost")) {
            throw new IOException("无网络连接");
        }
        return chain.proceed(chain.request());
    };

    @Before
    public void startTest() {
        // A test then switches the network only through postsOffline and never touches the client
        // itself.
        OkGo.getInstance().getOkHttpClientBuilder().addInterceptor(network);
    }

    @After
    public void removeNetworkSwitch() {
        // Removes the same instance that startTest added, so this test's interceptor does not stay
        // on the builder.
        OkGo.getInstance().getOkHttpClientBuilder().interceptors().remove(network);
    }

    private int unreadCount(JSONObject account) {
        // The key is the fixed prefix plus the account's short_uid; it reads 0 while nothing has
        // been stored for that user yet.
        return PreferenceUtils.getInt(activity, "key_cache_lewan_size_mesage=" + account.getString("short_uid"), 0);
    }

    /**
     * Logs account in with its unread messages fetched and kept, as the login screen does, and
     * opens the panel from the ball.
     */
    private MainActivity panelWithUnread(JSONObject account, int unread) throws Exception {
        MainPanelTest.openPanel(this, account.getString("username"));
        // Loads the messages with no callback; the unread count it stores is what the next line
        // polls for.
        NoticeManager.getInstance().loadMessages(activity, null);
        await(() -> unreadCount(account) == unread);
        // Closes the panel that was opened before the load by tapping its root, then opens a new
        // one from the ball, so the panel returned is one opened after the count was stored.
        click(dialog(activity, "MainActivity"), "clickMainRoot");
        tapBall(activity);
        return (MainActivity) dialog(activity, "MainActivity");
    }

    private static String text(View root, String idName) {
        // Casts to TextView, so an id missing from the row ends in a NullPointerException rather
        // than an empty string.
        return ((TextView) child(root, idName)).getText().toString();
    }

    private static View child(View root, String idName) {
        // Resolves the id from the row's own resources and package; returns null when the row's
        // layout has no such view.
        return root.findViewById(root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName()));
    }

    /** The message center, from the user center's row. */
    private static MessageListDialog openMessages(MainActivity panel) {
        click(panel, "sdk_mine");
        // Taps the message-center row on the user-center tab, which replaces the shown tab with
        // the message list.
        tap(MainPanelTest.shownTab(panel), "ll_message_center_recharge_personal_dialog");
        // The cast fails if the row opened anything other than the message list.
        return (MessageListDialog) MainPanelTest.shownTab(panel);
    }

    /** Each row drawn by list's adapter (headers and footers left out). */
    private static List<View> rows(DialogFragment screen, String listId) {
        ListView list = view(screen, listId);
        ListAdapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        // ListView.getAdapter returns the wrapping adapter when headers or footers exist, so its
        // positions include them; with one header, three items and one footer, the loop visits
        // positions 1 to 3 only.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            // A null convertView makes the adapter inflate a new row on each call. The list is
            // therefore a snapshot, not the views on screen, and after the data changes a caller
            // must call rows again.
            rows.add(adapter.getView(i, null, list));
        }
        return rows;
    }

    /** The message rows as "name|content", with " *" when the unread mark shows. */
    private static List<String> messages(MessageListDialog list) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list, "rv_strategy_list")) {
            // A row reads, for example, "活动通知|周末双倍经验 *" while its unread tag is visible, and has
            // no " *" once the tag is hidden or gone.
            texts.add(text(row, "tv_activity_type_item_message") + "|" + text(row, "tv_activity_content_item_message")
                    + (child(row, "v_unread_tag_item_message").getVisibility() == View.VISIBLE ? " *" : ""));
        }
        return texts;
    }

    private static void tapMessage(MessageListDialog list, int index) {
        ListView view = view(list, "rv_strategy_list");
        // Item positions count headers, so data index 0 becomes position getHeaderViewsCount();
        // performItemClick is false when the list has no item-click listener.
        assertTrue(shadowOf(view).performItemClick(view.getHeaderViewsCount() + index));
        // Runs the work the click posted, such as opening the chat or page, before the caller
        // looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The chat rows: "> text" for the user's own, "< text" for the service's. */
    private static List<String> chats(LeWanChatDialog chat) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(chat, "mListView")) {
            // "> " is chosen when the row's layout contains iv_fail_resend at all, whatever its
            // visibility; only rows of the user's own posts carry that view.
            texts.add((child(row, "iv_fail_resend") != null ? "> " : "< ") + text(row, "tv_message"));
        }
        return texts;
    }

    private static View lastChat(LeWanChatDialog chat) {
        List<View> rows = rows(chat, "mListView");
        // The newest row is the last one; an empty list throws IndexOutOfBoundsException.
        return rows.get(rows.size() - 1);
    }

    /** A finger pulls the chat list down from its top and lets go. */
    private static void pull(LeWanChatDialog chat) {
        ListView list = view(chat, "mListView");
        long now = SystemClock.uptimeMillis();
        // All three events share one down time. The finger moves from y=100 to y=500, a 400 px
        // drag downward over 100 ms, and is then lifted at the same point.
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 500, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 500, 0));
        // Lets the refresh that the release starts run on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void send(LeWanChatDialog chat, String content) {
        ((EditText) view(chat, "edit_user_comment")).setText(content);
        tap(chat, "btn_chat_send");
    }

    /**
     * The chat of the account's message with one answer, after a post "礼包码无效" sent while
     * posts are lost to the network (they stay lost).
     */
    private LeWanChatDialog chatWithAPostLost(JSONObject account, JSONObject message) throws Exception {
        // One answer from the service (the null account) is already in the thread when the chat
        // opens.
        backend.service.addPost(message, null, "请问还有什么问题？", "c1");
        LeWanChatDialog chat = openChat(account, message);
        // Waits for the answer to be loaded before the network is cut, so only the post is
        // affected.
        await(() -> chats(chat).size() == 1);
        postsOffline.set(true);
        send(chat, "礼包码无效");
        // The failed post still gets its own row, which makes two rows.
        await(() -> chats(chat).size() == 2);
        return chat;
    }

    /** The chat of the account's message, opened from the message center. */
    private LeWanChatDialog openChat(JSONObject account, JSONObject message) throws Exception {
        // Logs the account in through a new panel and goes to its message center.
        MessageListDialog list = openMessages(MainPanelTest.openPanel(this, account.getString("username")));
        // Each account in these tests has exactly one message, so the list must hold one row
        // before it is tapped.
        await(() -> messages(list).size() == 1);
        tapMessage(list, 0);
        LeWanChatDialog chat = (LeWanChatDialog) dialog(activity, "LeWanChatDialog");
        // The chat is opened for the tapped message, which its message_id argument shows.
        assertEquals(message.getString("id"), chat.getArguments().getString("message_id"));
        return chat;
    }

    @Test
    public void messageCenterListsTheMessagesOpensTheirPageOrChatAndReadOnesLeaveTheUnreadCount() throws Exception {
        JSONObject account = backend.accounts.register("msg11", "pw123456");
        // A message of type "0" opens a web page and one of type "1" opens a chat, as the taps
        // below show.
        JSONObject web = backend.afterLogin.messages.add(account, "0", "活动通知", "周末双倍经验");
        web.put("url", "https://news.example/double");
        JSONObject chat = backend.afterLogin.messages.add(account, "1", "客服回复", "您的问题已受理");
        // The third message is stored as already read, leaving two unread out of three.
        backend.afterLogin.messages.add(account, "0", "系统通知", "欢迎来到示例游戏").put("is_read", 1);
        MainActivity panel = panelWithUnread(account, 2);
        assertEquals(View.VISIBLE, panel.getDialog().findViewById(activity.getResources().getIdentifier(
                "sdk_msg_sign", "id", activity.getPackageName())).getVisibility());
        click(panel, "sdk_mine");
        UserCenterDialog mine = (UserCenterDialog) MainPanelTest.shownTab(panel);
        // The user-center label shows the stored count.
        assertEquals("2条未读", text(mine.getView(), "tv_unread_message"));

        MessageListDialog list = openMessages(panel);
        await(() -> messages(list).size() == 3);
        // Only the two unread messages carry the mark; the pre-read third one does not.
        assertEquals(Arrays.asList("活动通知|周末双倍经验 *", "客服回复|您的问题已受理 *", "系统通知|欢迎来到示例游戏"),
                messages(list));

        // A chat message opens its chat over the panel; it counts as read at once.
        tapMessage(list, 1);
        DialogFragment chatDialog = dialog(activity, "LeWanChatDialog");
        assertEquals(chat.getString("id"), chatDialog.getArguments().getString("message_id"));
        // The row loses its mark as soon as it is tapped, before the backend confirms the read.
        assertEquals("客服回复|您的问题已受理", messages(list).get(1));
        // The backend flag and the stored count are polled together, since both change after the
        // tap; the count goes from 2 to 1.
        await(() -> chat.getIntValue("is_read") == 1 && unreadCount(account) == 1);
        assertEquals("1条未读", text(mine.getView(), "tv_unread_message"));
        // Back closes only the chat dialog; the message list under it stays.
        chatDialog.getDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialog(activity, "LeWanChatDialog"));

        // A web message opens its page in the panel; the last unread one read, the marks go.
        tapMessage(list, 0);
        // Unlike the chat, the web page replaces the tab inside the panel's container.
        WebDialog page = (WebDialog) MainPanelTest.shownTab(panel);
        assertEquals("lewan_sdk_web", page.getArguments().getString("layoutName"));
        assertEquals("https://news.example/double", shadowOf(WebTest.webView(page)).getLastLoadedUrl());
        assertTrue(WebTest.titleBarTexts(page).contains("消息详情"));
        // Reading the last unread message brings the count to 0.
        await(() -> web.getIntValue("is_read") == 1 && unreadCount(account) == 0);
        // At zero the user-center label is hidden entirely (GONE), while the panel's sign goes
        // back to INVISIBLE.
        assertEquals(View.GONE, child(mine.getView(), "tv_unread_message").getVisibility());
        assertEquals(View.INVISIBLE, panel.getDialog().findViewById(activity.getResources().getIdentifier(
                "sdk_msg_sign", "id", activity.getPackageName())).getVisibility());
    }

    @Test
    public void aChatShowsItsNewestPostsAPullBringsOlderOnesAndAPostGoesToTheThread() throws Exception {
        JSONObject account = backend.accounts.register("msg12", "pw123456");
        JSONObject message = backend.afterLogin.messages.add(account, "1", "客服回复", "您的问题已受理");
        for (int i = 1; i <= 12; i++) {
            // Odd-numbered posts come from the account and even-numbered posts from the service,
            // so the rows alternate between "> " and "< ", and post i reads "第i条".
            backend.service.addPost(message, i % 2 == 1 ? account : null, "第" + i + "条", "c" + i);
        }
        LeWanChatDialog chat = openChat(account, message);
        // The chat first shows only the newest ten of the twelve posts, that is posts 3 to 12.
        await(() -> chats(chat).size() == 10);
        assertEquals(Arrays.asList("> 第3条", "< 第4条", "> 第5条", "< 第6条", "> 第7条", "< 第8条",
                "> 第9条", "< 第10条", "> 第11条", "< 第12条"), chats(chat));
        pull(chat);
        // The pull loads the two older posts and puts them above the others, giving twelve rows in
        // order.
        await(() -> chats(chat).size() == 12);
        assertEquals(Arrays.asList("> 第1条", "< 第2条", "> 第3条"), chats(chat).subList(0, 3));
        assertEquals("< 第12条", chats(chat).get(11));

        // Empty content is refused with a toast and nothing is posted.
        send(chat, "");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        send(chat, "充值还没到账");
        await(() -> chats(chat).size() == 13);
        List<JSONObject> posts = backend.afterLogin.messages.posts(message);
        // Twelve seeded posts plus the new one make thirteen on the backend.
        assertEquals(13, posts.size());
        assertEquals("充值还没到账", posts.get(12).getString("content"));
        // The new post is stored with type 0.
        assertEquals(0, posts.get(12).getIntValue("type"));
        assertEquals("> 充值还没到账", chats(chat).get(12));
        // A sent post shows its sent status, hides its resend button and leaves the input empty.
        assertEquals(View.VISIBLE, child(lastChat(chat), "tv_send_status").getVisibility());
        assertEquals("已发送", text(lastChat(chat), "tv_send_status"));
        assertEquals(View.GONE, child(lastChat(chat), "iv_fail_resend").getVisibility());
        assertEquals("", ((EditText) view(chat, "edit_user_comment")).getText().toString());
    }

    @Test
    public void aPostLostToTheNetworkShowsItsResendButtonWhichSendsItAgain() throws Exception {
        JSONObject account = backend.accounts.register("msg13", "pw123456");
        JSONObject message = backend.afterLogin.messages.add(account, "1", "客服回复", "您的问题已受理");
        LeWanChatDialog chat = chatWithAPostLost(account, message);
        assertEquals("> 礼包码无效", chats(chat).get(1));
        assertEquals(View.VISIBLE, child(lastChat(chat), "iv_fail_resend").getVisibility());
        // The backend holds only the service's answer; the post sent while offline never reached
        // it.
        assertEquals(1, backend.afterLogin.messages.posts(message).size());

        postsOffline.set(false);
        // Once the network is back, tapping the resend button posts the same content again.
        assertTrue(child(lastChat(chat), "iv_fail_resend").performClick());
        await(() -> backend.afterLogin.messages.posts(message).size() == 2);
        assertEquals("礼包码无效", backend.afterLogin.messages.posts(message).get(1).getString("content"));
        // Sending again: the spinner, then the sent mark.
        await(() -> child(lastChat(chat), "tv_send_status").getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, child(lastChat(chat), "iv_fail_resend").getVisibility());
        // Resending reuses the failed post's row, so there are still two rows.
        assertEquals(2, chats(chat).size());
    }

    @Test
    public void aResentPostKeepsItsStatusWhenItsRowShowsAnotherPostBeforeTheAnswer() throws Exception {
        JSONObject account = backend.accounts.register("msg14", "pw123456");
        JSONObject message = backend.afterLogin.messages.add(account, "1", "客服回复", "您的问题已受理");
        LeWanChatDialog chat = chatWithAPostLost(account, message);
        // A second post is sent while still offline, so both user rows end up with their resend
        // buttons showing.
        send(chat, "充值未到账");
        await(() -> chats(chat).size() == 3
                && child(rows(chat, "mListView").get(1), "iv_fail_resend").getVisibility() == View.VISIBLE
                && child(rows(chat, "mListView").get(2), "iv_fail_resend").getVisibility() == View.VISIBLE);
        postsOffline.set(false);

        // The first post is resent; before the answer its row scrolls away and shows the second.
        ListView list = view(chat, "mListView");
        View row = rows(chat, "mListView").get(1);
        assertTrue(child(row, "iv_fail_resend").performClick());
        // Binds the row view of the first lost post to the second lost post (data index 2) as a
        // recycling ListView would, while the resend of the first is still waiting for its answer.
        list.getAdapter().getView(list.getHeaderViewsCount() + 2, row, list);
        // A freshly inflated row 1 showing its send status means the first post's resend has been
        // answered.
        await(() -> child(rows(chat, "mListView").get(1), "tv_send_status").getVisibility() == View.VISIBLE);
        // The recycled view still shows the second post with its resend button: the answer for the
        // first post did not change the view that now shows another post.
        assertEquals("充值未到账", text(row, "tv_message"));
        assertEquals(View.VISIBLE, child(row, "iv_fail_resend").getVisibility());
        assertEquals(View.VISIBLE, child(rows(chat, "mListView").get(2), "iv_fail_resend").getVisibility());
    }
}
