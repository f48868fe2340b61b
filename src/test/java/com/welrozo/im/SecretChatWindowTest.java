/*
 * Drives the secret-chat window under Robolectric, logged in as the first account, while a Peer
 * connection acts as the second account and sends, reads and recalls messages. Setup logs in
 * through the account screen with RxJava's computation scheduler swapped for a TestScheduler and
 * its io scheduler for trampoline, and teardown resets both and closes the peer. Helpers send as
 * the peer and wait until the local DAO holds the message, open the window and drain earlier
 * started activities, lay out the list to reach row views, and move the virtual clock. Tests cover
 * row types and read covers, countdown and removal, read receipts and other pushes seen by the
 * peer, recall, event-bus clears, deletion and tappable spans, and one checks entity-to-message
 * conversion alone.
 */
package com.welrozo.im;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spannable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.smtt.sdk.WebView;
import com.welrozo.im.module.account.AccountFragmentHelper;
import com.welrozo.im.module.browser.WebViewActivity;
import com.welrozo.im.module.chat.bean.ChatIntent;
import com.welrozo.im.module.chat.bean.ChatMessage;
import com.welrozo.im.module.chat.event.AtEvent;
import com.welrozo.im.module.chat.event.RefreshChatAdapterEvent;
import com.welrozo.im.module.chat.secret.chat.SecretChatWindowActivity;
import com.welrozo.im.module.chat.secret.chat.adapter.SecretChatAdapter;
import com.welrozo.im.module.chat.secret.helper.SecretMsgEntityHelper;
import com.welrozo.im.module.chat.span.ATUserClickableSpan;
import com.welrozo.im.module.chat.span.ClickableMovementMethod;
import com.welrozo.im.module.chat.span.HttpURLSpan;
import com.welrozo.im.module.chat.span.ImageClickableSpan;
import com.welrozo.im.sdk.UCSConfig;
import com.welrozo.im.sdk.communication.course.bean.message.UCSMessageItem;
import com.welrozo.im.sdk.communication.course.bean.message.UCSMessageRichText;
import com.welrozo.im.sdk.storage.config.ConfigSharedPreferencesManager;
import com.welrozo.secret.chat.UCSSecretChat;
import com.welrozo.secret.chat.storage.db.entity.SecretMessageEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.simba.activity.R;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;
import standin.FileStandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The secret chat window as alice, with bob as a peer on the IM stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SecretChatWindowTest extends AppTestBase {

    /**
     * Used as session and sender ids; both are cast to int for ChatIntent and DAO lookups, which
     * keeps them exact because they fit in an int.
     */
    private static final long ALICE = 10000001;
    private static final long BOB = 10000002;

    /** Drives the window's one-second ticker. */
    private final TestScheduler mClock = new TestScheduler();
    /**
     * Created after login in setup and closed in teardown; nextPush reads the pushes it queues.
     */
    private Peer mBob;

    @Before
    public void loginAliceWithBobOnline() throws Exception {
        // The ticker runs on mClock and subscribes at once, so each tick is a step of the test.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> mClock);
        // Trampoline runs io work on the calling thread, so anything the app subscribes on io
        // finishes inside the call that started it.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // setup() runs the login screen through create, start and resume so its views exist before
        // they are filled in.
        AccountFragmentHelper login = Robolectric.buildActivity(AccountFragmentHelper.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_account)).setText("alice");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("alice123");
        login.findViewById(R.id.btn_login).performClick();
        // The login screen finishing is taken as the sign that login completed.
        waitFor(login::isFinishing);
        mBob = new Peer("bob", "bob123");
    }

    @After
    public void tearDown() {
        // Without the reset, the scheduler handlers would stay installed for later tests in the
        // same JVM.
        RxJavaPlugins.reset();
        mBob.close();
    }

    /** Bob sends alice a message; returns its id once alice's app has stored it. */
    private String bobSends(int messageType, String contentJson) throws Exception {
        // The receiver's id goes in as sessionId, and content is parsed so it is sent as a nested
        // JSON object, not as a string.
        JsonObject message = new JsonObject();
        message.addProperty("sessionId", ALICE);
        message.addProperty("messageType", messageType);
        message.add("content", JsonParser.parseString(contentJson));
        // The peer's request answers with the new message's msgid, which the callers use to look
        // it up locally.
        String msgid = mBob.request("sendSecretMessage", message).get("msgid").getAsString();
        // Polls the DAO rather than the UI, because most tests call this before the window is
        // open.
        waitFor(() -> UCSSecretChat.getSecretMessageDao().getMsgById(msgid) != null);
        return msgid;
    }

    private String bobSendsText(String text) throws Exception {
        // Message type 1 carrying a single text element of type 0.
        return bobSends(1, "{\"elements\":[{\"type\":0,\"text\":\"" + text + "\"}]}");
    }

    private SecretChatWindowActivity openChatWithBob() {
        // The window reads its session from the ChatIntent under "extra_bean"; BOB is narrowed to
        // int to fit ChatIntent.
        Intent intent = new Intent(app, SecretChatWindowActivity.class).putExtra("extra_bean", new ChatIntent((int) BOB, 1));
        SecretChatWindowActivity window = Robolectric.buildActivity(SecretChatWindowActivity.class, intent).setup().get();
        // Idling the main looper runs the load work the window posted, so rows are present on
        // return.
        shadowOf(Looper.getMainLooper()).idle();
        // Drops the home screen the login started, so what the window starts comes next.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        return window;
    }

    private static List<ChatMessage> rows(SecretChatWindowActivity window) {
        // Reads the adapter's data, so it counts rows whether or not their views were ever laid
        // out.
        return ((SecretChatAdapter) ((RecyclerView) window.findViewById(R.id.mRVMsgList)).getAdapter()).getData();
    }

    private static View row(SecretChatWindowActivity window, int position) {
        RecyclerView list = window.findViewById(R.id.mRVMsgList);
        // A RecyclerView only creates view holders during layout, so the list is measured and laid
        // out at 1080 by 1920 on each call; callers fetch the row again after a click because
        // rebinding can change what the holder shows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Throws on a position with no bound holder, such as one laid out below the 1920 px
        // height.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void tick(long seconds) {
        // Each elapsed virtual second makes the window's ticker emit once, so tick(3) delivers
        // three ticks; idling then runs the UI updates they posted.
        mClock.advanceTimeBy(seconds, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void storedMessagesOpenBehindTheTipsAndCovers() throws Exception {
        // The three messages are text, audio and video; their URLs point at port 1, where nothing
        // listens, so they serve only as data in the rows.
        bobSendsText("one");
        bobSends(2, "{\"url\":\"http://127.0.0.1:1/a.amr\",\"duration\":5}");
        bobSends(3, "{\"url\":\"http://127.0.0.1:1/v.mp4\",\"duration\":7,\"size\":100}");
        SecretChatWindowActivity window = openChatWithBob();
        List<ChatMessage> rows = rows(window);
        // Four rows: the tips row always comes first, then the three messages in the order sent.
        assertEquals(4, rows.size());
        assertEquals(R.layout.secret_chatting_item_tips, rows.get(0).getViewType());
        assertEquals(R.layout.secret_chatting_item_from_text, rows.get(1).getViewType());
        assertEquals(R.layout.secret_chatting_item_from_audio, rows.get(2).getViewType());
        assertEquals(R.layout.secret_chatting_item_from_video, rows.get(3).getViewType());
        View audio = row(window, 2);
        // An unread received message shows its cover and hides its content.
        assertEquals(View.VISIBLE, audio.findViewById(R.id.tv_read_cover).getVisibility());
        assertEquals(View.GONE, audio.findViewById(R.id.fl_message).getVisibility());

        audio.findViewById(R.id.tv_read_cover).performClick();
        // Once the cover is tapped, the audio row shows the duration with a trailing double quote,
        // so 5 becomes 5".
        assertEquals("5\"", ((TextView) row(window, 2).findViewById(R.id.tv_audio)).getText().toString());
        // The video row has to be uncovered before a tap on its frame opens the player.
        row(window, 3).findViewById(R.id.tv_read_cover).performClick();
        row(window, 3).findViewById(R.id.fl_video).performClick();
        // This is the first activity started after openChatWithBob drained the queue, so it can
        // only be the player.
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals("http://127.0.0.1:1/v.mp4", player.getDataString());
    }

    @Test
    public void aWindowOpenedAgainKeepsHearingAfterTheOldOneCloses() throws Exception {
        Intent intent = new Intent(app, SecretChatWindowActivity.class).putExtra("extra_bean", new ChatIntent((int) BOB, 1));
        // The first window is built and left open so two windows exist for the same session when
        // the second is opened.
        ActivityController<SecretChatWindowActivity> old = Robolectric.buildActivity(SecretChatWindowActivity.class, intent).setup();
        SecretChatWindowActivity window = openChatWithBob();
        // Destroying the older window must not stop the newer one from receiving; two rows means
        // the tips row plus the new message.
        old.pause().stop().destroy();
        bobSendsText("again");
        waitFor(() -> rows(window).size() == 2);
    }

    @Test
    public void sentTextShowsOnceAndReachesThePeer() throws Exception {
        SecretChatWindowActivity window = openChatWithBob();
        ((EditText) window.findViewById(R.id.et_input)).setText("hello bob");
        window.findViewById(R.id.btn_send).performClick();
        waitFor(() -> rows(window).size() == 2);
        // The sleep and the second idle leave time for a late duplicate to arrive, so the count of
        // 2 shows the sent message was added only once.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rows(window).size());
        assertEquals(R.layout.secret_chatting_item_to_text, rows(window).get(1).getViewType());
        assertEquals("hello bob", ((TextView) row(window, 1).findViewById(R.id.tv_content)).getText().toString());
        // A successful send clears the input field.
        assertEquals("", ((EditText) window.findViewById(R.id.et_input)).getText().toString());
        // The peer receives the sent text inside a push with subType 8.
        JsonObject push = nextPush(8);
        assertTrue(push.get("content").getAsString().contains("hello bob"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedPictureIsUploadedAndSentAsItsUrl() throws Exception {
        // Port 0 lets the server pick a free port, and the window's chat upload URL is pointed at
        // its /upload path.
        FileStandInServer files = new FileStandInServer(0);
        files.startAndWait();
        UCSConfig.getConfigSharedPreferencesManager().setUrl(app, ConfigSharedPreferencesManager.KEY_CHAT_UPLOAD_URL, files.getUrl("/upload"));
        // The name holds non-ASCII characters and a space, and the bytes are not an image, so the
        // test checks the file goes up and comes back unchanged.
        File picture = new File(app.getCacheDir(), "照片 1.jpg");
        Files.write(picture.toPath(), "not really a jpeg".getBytes(StandardCharsets.UTF_8));
        SecretChatWindowActivity window = openChatWithBob();
        // Delivers a result for request code 2, as a picker would, with the picture's file URI.
        shadowOf(window).callOnActivityResult(2, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor(() -> rows(window).size() == 2);
        // The push's content is itself a JSON string, so it is parsed again before taking
        // messages[0].content.elements[0].url.
        JsonObject sent = JsonParser.parseString(nextPush(8).get("content").getAsString()).getAsJsonObject();
        String url = sent.getAsJsonArray("messages").get(0).getAsJsonObject().getAsJsonObject("content")
                .getAsJsonArray("elements").get(0).getAsJsonObject().get("url").getAsString();
        // The URL must belong to the same server's /files/ path, and fetching it must give back
        // the same bytes.
        assertTrue(url, url.startsWith(files.getUrl("/files/")));
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), readAll(in));
        }
        files.stop();
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads until read returns 0 or -1, appending only the bytes each call filled.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void tappingAMessageReadsItCountsDownAndTellsTheSender() throws Exception {
        String msgid = bobSendsText("hi");
        SecretChatWindowActivity window = openChatWithBob();
        row(window, 1).findViewById(R.id.tv_read_cover).performClick();
        // Tapping the cover marks the message read in the DAO at once, before any tick.
        assertTrue(UCSSecretChat.getSecretMessageDao().getMsgById(msgid).getIsRead());
        View read = row(window, 1);
        assertEquals(View.VISIBLE, read.findViewById(R.id.fl_message).getVisibility());
        // Counting starts at 10 seconds for this message.
        assertEquals("10s", ((TextView) read.findViewById(R.id.tv_rest_time)).getText().toString());

        // One tick moves the countdown from 10s to 9s and also sends the read receipt to the
        // sender.
        tick(1);
        assertEquals("9s", ((TextView) row(window, 1).findViewById(R.id.tv_rest_time)).getText().toString());
        // The receipt reaches the peer as a push with subType 9 whose content includes the message
        // id, and the DAO's notify status becomes 2.
        JsonObject receipt = nextPush(9);
        assertTrue(receipt.get("content").getAsString().contains(msgid));
        assertEquals(2, UCSSecretChat.getSecretMessageDao().getMsgById(msgid).getNotifyReadStatus());

        // After ten ticks in all the countdown is at 0 but the row is still there; the eleventh
        // tick removes it, leaving only the tips row.
        tick(9);
        assertEquals(2, rows(window).size());
        tick(1);
        assertEquals(1, rows(window).size());
    }

    @Test
    public void bobReadingAMessageSentBeforeTheWindowOpenedStartsItsCountdown() throws Exception {
        UCSMessageRichText richText = new UCSMessageRichText();
        richText.getElements().add(UCSMessageRichText.Element.text("sent before"));
        // The message is sent through the SDK before any window exists, so the window later has to
        // load it from storage.
        UCSSecretChat.sendSecretMessage(new UCSMessageItem(BOB, 1, richText));
        waitFor(() -> UCSSecretChat.getSecretMessageDao().getMessageList((int) BOB).size() == 1);
        String msgid = UCSSecretChat.getSecretMessageDao().getMessageList((int) BOB).get(0).getMsgId();
        SecretChatWindowActivity window = openChatWithBob();
        // Row 1 follows the tips row and stays unread until the peer reports reading it.
        assertFalse(rows(window).get(1).isRead());

        JsonObject read = new JsonObject();
        // msgidList is parsed from a one-element JSON array holding the message id.
        read.add("msgidList", JsonParser.parseString("[\"" + msgid + "\"]"));
        mBob.request("secretMsgRead", read);
        waitFor(() -> rows(window).get(1).isRead());
        // The remaining time is read from the model after the receipt, so the test does not depend
        // on its starting value; one tick must lower it by exactly one.
        int rest = rows(window).get(1).getRestShowTime();
        tick(1);
        assertEquals(rest - 1, rows(window).get(1).getRestShowTime());
    }

    @Test
    public void bobsRecallTurnsTheOpenMessageIntoTheRecallRow() throws Exception {
        String msgid = bobSendsText("take it back");
        SecretChatWindowActivity window = openChatWithBob();
        JsonObject recall = new JsonObject();
        recall.addProperty("msgid", msgid);
        mBob.request("recallSecretMessage", recall);
        // The open message's row switches its view type in place rather than being removed.
        waitFor(() -> rows(window).get(1).getViewType() == R.layout.chatting_item_to_recall);
        // The recall row shows the fixed text the window uses for a message the other side
        // recalled.
        assertEquals("对方撤回了一条消息", ((TextView) row(window, 1).findViewById(R.id.tv_recall)).getText().toString());
    }

    @Test
    public void eventsClearAndCloseOnlyTheirSession() throws Exception {
        bobSendsText("one");
        SecretChatWindowActivity window = openChatWithBob();
        // An event for another session id, 10000003, leaves this window open.
        EventBus.getDefault().post(new RefreshChatAdapterEvent(2, 10000003));
        assertFalse(window.isFinishing());
        // With type -1 and this session's id every row is cleared, including the tips row, so the
        // count is 0.
        EventBus.getDefault().post(new RefreshChatAdapterEvent(-1, BOB));
        assertEquals(0, rows(window).size());
        // With type 2 and this session's id the window finishes.
        EventBus.getDefault().post(new RefreshChatAdapterEvent(2, BOB));
        assertTrue(window.isFinishing());
    }

    @Test
    public void longPressSelectsMessagesToDelete() throws Exception {
        String msgid = bobSendsText("one");
        bobSendsText("two");
        SecretChatWindowActivity window = openChatWithBob();
        // A long press puts the list into selection mode: each row shows its checkbox and the
        // selection bar replaces the input bar.
        row(window, 1).performLongClick();
        View first = row(window, 1);
        assertEquals(View.VISIBLE, first.findViewById(R.id.cb_select).getVisibility());
        assertEquals(View.VISIBLE, window.findViewById(R.id.ll_select).getVisibility());
        // In selection mode a tap on the row toggles its checkbox rather than opening anything.
        first.performClick();
        assertTrue(((CheckBox) row(window, 1).findViewById(R.id.cb_select)).isChecked());

        // Deleting removes only the checked message from the list and the DAO, leaving the tips
        // row and the second message, then leaves selection mode.
        window.findViewById(R.id.btn_delete).performClick();
        assertEquals(2, rows(window).size());
        assertNull(UCSSecretChat.getSecretMessageDao().getMsgById(msgid));
        assertEquals(View.GONE, row(window, 1).findViewById(R.id.cb_select).getVisibility());
        assertEquals(View.VISIBLE, window.findViewById(R.id.ll_input).getVisibility());
    }

    /**
     * Filled by onAt only while the test object is registered on the event bus; EventBus requires
     * the subscriber method to be public.
     */
    private final List<AtEvent> mAtEvents = new ArrayList<>();

    @Subscribe
    public void onAt(AtEvent event) {
        mAtEvents.add(event);
    }

    @Test
    public void linksPicturesAndMentionsAreTappable() throws Exception {
        // One rich-text message with three elements: text that begins with a URL, an image of type
        // 1, and a mention of type 2 for user 10000003.
        bobSends(1, "{\"elements\":[{\"type\":0,\"text\":\"http://127.0.0.1/page to see \"},"
                + "{\"type\":1,\"url\":\"http://127.0.0.1:1/p.png\",\"width\":40,\"height\":30},"
                + "{\"type\":2,\"text\":\"Carol\",\"userId\":10000003}]}");
        SecretChatWindowActivity window = openChatWithBob();
        row(window, 1).findViewById(R.id.tv_read_cover).performClick();
        TextView content = row(window, 1).findViewById(R.id.tv_content);
        Spannable text = (Spannable) content.getText();
        assertTrue(content.getMovementMethod() instanceof ClickableMovementMethod);

        // A tap on the link, through the movement method, opens the web view at it.
        HttpURLSpan link = text.getSpans(0, text.length(), HttpURLSpan.class)[0];
        // The link span covers only the URL; the space after it ends the link.
        assertEquals("http://127.0.0.1/page", link.getURL());
        // An offset two characters into the span puts the tap inside the link, away from its
        // edges.
        tap(content, text, text.getSpanStart(link) + 2);
        Intent page = shadowOf(window).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The started intent is used to build the web view screen, to check that it loads the
        // link.
        WebView webView = Robolectric.buildActivity(WebViewActivity.class, page).setup().get().findViewById(R.id.mWebView);
        assertEquals("http://127.0.0.1/page", webView.getUrl());

        // The image span opens the web view screen with the image URL under EXTRA_URL.
        text.getSpans(0, text.length(), ImageClickableSpan.class)[0].onClick(content);
        assertEquals("http://127.0.0.1:1/p.png", shadowOf(window).getNextStartedActivity().getStringExtra(WebViewActivity.EXTRA_URL));

        // Registered only around the click, and unregistered before asserting, so exactly this
        // click's event is counted.
        EventBus.getDefault().register(this);
        text.getSpans(0, text.length(), ATUserClickableSpan.class)[0].onClick(content);
        EventBus.getDefault().unregister(this);
        assertEquals(1, mAtEvents.size());
        assertEquals("Carol", mAtEvents.get(0).getNickname());
        assertEquals(10000003, mAtEvents.get(0).getUserid());
    }

    private static void tap(TextView view, Spannable text, int offset) {
        Layout layout = view.getLayout();
        // x is where the offset's character starts plus the left padding, and y is one pixel below
        // the top of its line, so the touch lands on that character.
        float x = layout.getPrimaryHorizontal(offset) + view.getTotalPaddingLeft();
        float y = layout.getLineTop(layout.getLineForOffset(offset)) + view.getTotalPaddingTop() + 1;
        long now = SystemClock.uptimeMillis();
        // A DOWN then an UP at the same time and point is taken by the movement method as a tap on
        // the span there.
        ClickableMovementMethod.getInstance().onTouchEvent(view, text, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        ClickableMovementMethod.getInstance().onTouchEvent(view, text, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void restTimeCountsFromTheDestroyTimeOnceReadAndIsKeptUntilThen() {
        SecretMessageEntity entity = new SecretMessageEntity();
        entity.setMsgId("m");
        entity.setSessionId(BOB);
        entity.setSenderId(ALICE);
        entity.setMessageType(1);
        entity.setRestShowTime(12);
        // With no destroy time set, the stored rest time of 12 is used as it is.
        assertEquals(12, SecretMsgEntityHelper.secretMsgEntity2ChatMessage(entity).getRestShowTime());
        // A sender id equal to the logged-in account makes the message count as sent by this user.
        assertTrue(SecretMsgEntityHelper.secretMsgEntity2ChatMessage(entity).isFromMe());
        entity.setDestroyTime(System.currentTimeMillis() + 5500);
        // Once a destroy time exists it wins over the stored value: about 5.5 seconds ahead gives
        // 5 whole seconds.
        assertEquals(5, SecretMsgEntityHelper.secretMsgEntity2ChatMessage(entity).getRestShowTime());
        entity.setDestroyTime(System.currentTimeMillis() - 1000);
        // A destroy time already in the past gives 0, never a negative time.
        assertEquals(0, SecretMsgEntityHelper.secretMsgEntity2ChatMessage(entity).getRestShowTime());
    }

    /** The next push bob's app got of this secret-chat sub type. */
    private JsonObject nextPush(int subType) throws Exception {
        while (true) {
            // Waits up to 10 seconds for each push; pushes of other subtypes are taken from the
            // queue and dropped, and an empty wait fails the test.
            JsonObject push = mBob.pushes.poll(10, TimeUnit.SECONDS);
            if (push == null) {
                throw new AssertionError("no push " + subType);
            }
            if (push.has("subType") && push.get("subType").getAsInt() == subType) {
                return push;
            }
        }
    }
}
