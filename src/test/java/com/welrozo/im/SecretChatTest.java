/*
 * Tests secret chat with BOB logged in on the device and ALICE connected to the same server as a
 * separate Peer. The @Before method logs BOB in and opens the peer, and the @After method closes
 * it. text() builds a message as a Gson tree of UCSMessageItem; that tree is either sent by the
 * peer as a request body or turned back into an item for BOB's own sends. The tests cover
 * receiving, storing, acknowledging and announcing pushed messages, read notices, and a schema
 * upgrade. They also cover the session list's marks, badge, burn timer, failed mark, clear and
 * delete, a late nickname, and opening a chat from the contact chooser. row() lays the list out at
 * a fixed 480x800 size so its first row exists to inspect.
 */
package com.welrozo.im;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.simba.base.widget.bubbleview.QBadgeView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welrozo.account.UCSAccount;
import com.welrozo.im.module.chat.bean.ChatIntent;
import com.welrozo.im.module.chat.secret.chat.SecretChatWindowActivity;
import com.welrozo.im.module.chat.secret.session.SecretSessionActivity;
import com.welrozo.im.module.chat.secret.session.SecretSessionBean;
import com.welrozo.im.module.chat.secret.session.adapter.SecretSessionAdapter;
import com.welrozo.im.module.contacts.choose.ChooseToChatActivity;
import com.welrozo.im.module.main.MainActivity;
import com.welrozo.im.module.session.adapter.BaseViewHolderWithBadge;
import com.welrozo.im.sdk.IResultReceiver;
import com.welrozo.im.sdk.bean.UCSLoginInfoEntity;
import com.welrozo.im.sdk.communication.course.bean.message.UCSMessageItem;
import com.welrozo.im.sdk.communication.course.bean.message.UCSMessageRichText;
import com.welrozo.secret.chat.UCSSecretChat;
import com.welrozo.secret.chat.observer.IMsgDBObserver;
import com.welrozo.secret.chat.storage.db.entity.SecretChatSessionEntity;
import com.welrozo.secret.chat.storage.db.entity.SecretMessageEntity;
import com.welrozo.secret.chat.storage.db.helper.SecretChatDaoOpenHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import cn.simba.activity.R;
import io.reactivex.plugins.RxJavaPlugins;
import standin.ImStandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SecretChatTest extends AppTestBase {

    /**
     * The server knows these two user ids. They serve as sender ids and session ids, and are cast
     * to int where the DAO takes an int.
     */
    private static final long ALICE = 10000001;
    private static final long BOB = 10000002;
    private Peer alice;

    @Before
    public void bobLogsInAliceIsOnline() throws Exception {
        // A one-element array lets the anonymous receiver set a flag that the test thread then
        // waits on.
        boolean[] done = new boolean[1];
        UCSAccount.login(app, "bob", "bob123", new IResultReceiver<UCSLoginInfoEntity>() {
            @Override
            public void complete(UCSLoginInfoEntity result) {
                done[0] = true;
            }

            @Override
            public void onException(Throwable throwable) {
                // A failed login is thrown as an AssertionError so setup fails instead of waiting
                // on a flag that never gets set.
                throw new AssertionError(throwable);
            }
        });
        waitFor(() -> done[0]);
        // The peer connects only after BOB's login has completed.
        alice = new Peer("alice", "alice123");
    }

    @After
    public void aliceLeaves() {
        // Closes the peer's connection so it does not carry over into the next test.
        alice.close();
    }

    private static JsonObject text(long to, String text) {
        UCSMessageRichText richText = new UCSMessageRichText();
        richText.getElements().add(UCSMessageRichText.Element.text(text));
        // Returning a JSON tree lets the same helper build a peer request body and, through
        // Gson.fromJson, a UCSMessageItem for BOB's own sends.
        return new com.google.gson.Gson().toJsonTree(new UCSMessageItem(to, 1, richText)).getAsJsonObject();
    }

    private long acksFromBob() {
        // Counts the notify acks that BOB sent among all recorded events. Callers compare the
        // count against a baseline because events accumulate across tests.
        return sImServer.getEvents().stream().filter(e -> "bARMsgNotifyAck".equals(e.get("func").getAsString())
                && e.get("uid").getAsLong() == BOB).count();
    }

    @Test
    public void pushedMessagesAreStoredAckedAndTold_readNoticesMarkSentOnesRead() throws Exception {
        List<String> told = new ArrayList<>();
        // The observer records stored message ids and "read " notices in arrival order, so the
        // test can wait on both kinds.
        UCSSecretChat.getSecretChatObservable().registerMsgDBObserver("test", new IMsgDBObserver() {
            @Override
            public void insertOrUpdate(SecretMessageEntity messageEntity) {
                told.add(messageEntity.getMsgId());
            }

            @Override
            public void msgDeleted() {
            }

            @Override
            public void sendSecretMsgRead(String msgId) {
                told.add("read " + msgId);
            }
        });
        long acks = acksFromBob();
        alice.request("sendSecretMessage", text(BOB, "hello"));
        alice.request("sendSecretMessage", text(BOB, "a longer second message of thirty"));
        // Messages pushed from ALICE are stored under ALICE's session, keyed by the sender id.
        waitFor(() -> UCSSecretChat.getSecretMessageDao().getMessageList((int) ALICE).size() == 2);
        // Each of the two pushed messages must produce one ack from BOB and one insert notice to
        // the observer.
        waitFor(() -> acksFromBob() == acks + 2 && told.size() == 2);
        List<SecretMessageEntity> stored = UCSSecretChat.getSecretMessageDao().getMessageList((int) ALICE);
        assertEquals(ALICE, stored.get(0).getSenderId());
        assertFalse(stored.get(0).getIsRead());
        // The first, short message is stored unread with a restShowTime of 10.
        assertEquals(10, stored.get(0).getRestShowTime());

        // Bob answers; the send result stores his copy, then alice reads it.
        UCSSecretChat.sendSecretMessage(new com.google.gson.Gson().fromJson(text(ALICE, "hi alice"), UCSMessageItem.class));
        // The send result stores BOB's copy in the same session as its third entry.
        waitFor(() -> UCSSecretChat.getSecretMessageDao().getMessageList((int) ALICE).size() == 3);
        // Index 2 assumes the list is ordered oldest first.
        SecretMessageEntity mine = UCSSecretChat.getSecretMessageDao().getMessageList((int) ALICE).get(2);
        assertEquals(BOB, mine.getSenderId());
        // Skips the peer's pushes until one has subType 8, which is the push carrying BOB's
        // message. If nothing arrives within 10 seconds, poll returns null and the test fails on
        // the has call.
        JsonObject push = alice.pushes.poll(10, java.util.concurrent.TimeUnit.SECONDS);
        while (!push.has("subType") || push.get("subType").getAsInt() != 8) {
            push = alice.pushes.poll(10, java.util.concurrent.TimeUnit.SECONDS);
        }
        // The push's content field is itself JSON in string form, so it is parsed a second time.
        JsonObject notify = JsonParser.parseString(push.get("content").getAsString()).getAsJsonObject();
        assertEquals(BOB, notify.get("sessionId").getAsLong());
        String msgid = notify.getAsJsonArray("messages").get(0).getAsJsonObject().get("msgid").getAsString();
        assertEquals(mine.getMsgId(), msgid);

        JsonObject read = new JsonObject();
        JsonArray ids = new JsonArray();
        ids.add(msgid);
        // A read notice lists the read message ids under msgidList.
        read.add("msgidList", ids);
        alice.request("secretMsgRead", read);
        waitFor(() -> UCSSecretChat.getSecretMessageDao().getMsgById(msgid).getIsRead());
        // Marking a message read also gives it a destroy time in the future.
        assertTrue(UCSSecretChat.getSecretMessageDao().getMsgById(msgid).getDestroyTime() > System.currentTimeMillis());
        // BOB's observer hears of the read through sendSecretMsgRead with the same id.
        waitFor(() -> told.contains("read " + msgid));

        // An app update that raises the schema version keeps the stored messages.
        SecretChatDaoOpenHelper helper = new SecretChatDaoOpenHelper(app, "ucs_secret_chat_" + BOB + "_db", null);
        // Calls the upgrade step directly from version 1 to 2 on the live database.
        helper.onUpgrade(helper.getWritableDb(), 1, 2);
        helper.close();
        assertEquals(3, UCSSecretChat.getSecretMessageDao().getMessageList((int) ALICE).size());
    }

    @Test
    public void theListShowsMarksAndBadge_clearAndDeleteWork_expiredMessagesDrop() throws Exception {
        alice.request("sendSecretMessage", text(BOB, "unread one"));
        waitFor(() -> UCSSecretChat.getSecretMessageDao().getMessageList((int) ALICE).size() == 1);
        ActivityController<MainActivity> homeController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = homeController.get();
        // The button's intent is captured rather than launched, so the session screen can be built
        // with it below.
        home.findViewById(R.id.btn_main_secret_chat).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Home, with its workbench fragment, stops under the screen it opened and comes back.
        homeController.pause().stop().restart().start().resume();
        // The session screen is built with the intent that the home screen produced.
        SecretSessionActivity sessions = Robolectric.buildActivity(SecretSessionActivity.class, intent).setup().get();
        RecyclerView list = sessions.findViewById(R.id.mRVSession);
        // The list fills the window under the header.
        assertEquals(sessions.getResources().getDimensionPixelSize(R.dimen.header_height), list.getTop());
        assertTrue(list.getHeight() > 0);
        // Nicknames load asynchronously, so the test waits for the title to change from the raw id
        // to the nickname.
        waitFor(() -> rowText(list, R.id.mTvSessionListTitle).equals("Alice"));
        assertEquals("Alice", UCSSecretChat.loadSessionList().get(0).getTitle());
        // An incoming message shows the plain preview with no read mark.
        assertEquals("秘密消息", rowText(list, R.id.mTvSessionListContent));
        // One unread incoming message gives a badge count of 1.
        assertEquals(1, badge(list).getBadgeNumber());

        // Bob's own last message shows unread, then read once alice reads it.
        UCSSecretChat.sendSecretMessage(new com.google.gson.Gson().fromJson(text(ALICE, "mine"), UCSMessageItem.class));
        // BOB's own last message shows the unread mark until ALICE reads it.
        waitFor(() -> rowText(list, R.id.mTvSessionListContent).equals("[未读]秘密消息"));
        String mine = UCSSecretChat.getSecretMessageDao().getSessionLastMsg((int) ALICE).getMsgId();
        JsonObject read = new JsonObject();
        JsonArray ids = new JsonArray();
        ids.add(mine);
        read.add("msgidList", ids);
        alice.request("secretMsgRead", read);
        waitFor(() -> rowText(list, R.id.mTvSessionListContent).equals("[已读]秘密消息"));

        // Read by alice, bob's copy burns when its time is up: the timer reloads the list.
        SecretMessageEntity burnt = UCSSecretChat.getSecretMessageDao().getMsgById(mine);
        // Moves the destroy time to 300 ms from now and writes the entity back, so the burn
        // happens during the test.
        burnt.setDestroyTime(System.currentTimeMillis() + 300);
        UCSSecretChat.getSecretMessageDao().insertMsg(burnt, null);
        // Sleeps past the destroy time so the next timer tick finds the message expired.
        Thread.sleep(400);
        waitFor(() -> rowText(list, R.id.mTvSessionListContent).equals("秘密消息"));
        // Only ALICE's incoming message remains after the burn.
        assertEquals(1, UCSSecretChat.getSecretMessageDao().getMessageList((int) ALICE).size());

        // A send with the IM server stopped is kept as failed and shows the failed mark.
        sImServer.stop();
        UCSMessageRichText lost = new UCSMessageRichText();
        lost.getElements().add(UCSMessageRichText.Element.text("lost"));
        UCSSecretChat.sendSecretMessage(new UCSMessageItem(ALICE, 1, lost));
        // The failed mark is the row text's left compound drawable, so the test waits for it to be
        // set.
        waitFor(() -> ((TextView) row(list).findViewById(R.id.mTvSessionListContent)).getCompoundDrawables()[0] != null);
        // The same row rebound to alice's incoming message drops the failed mark.
        SecretSessionAdapter adapter = (SecretSessionAdapter) list.getAdapter();
        adapter.getItem(0).setMessageEntity(UCSSecretChat.getSecretMessageDao().getMessageList((int) ALICE).get(0));
        BaseViewHolderWithBadge holder = (BaseViewHolderWithBadge) list.findViewHolderForAdapterPosition(0);
        // Binding the same holder again checks that the adapter clears the failed drawable, not
        // only sets it.
        adapter.bindViewHolder(holder, 0);
        assertEquals(null, ((TextView) holder.itemView.findViewById(R.id.mTvSessionListContent)).getCompoundDrawables()[0]);
        // A new server replaces the stopped one so the later steps can reach it.
        sImServer = new ImStandInServer(0);
        sImServer.startAndWait();

        // The timer ticks over the cleared session without a fault, and its row stays.
        List<Throwable> errors = new ArrayList<>();
        // Routes RxJava errors that nobody handles into a list, so a fault in the timer shows up
        // in the assertion below.
        RxJavaPlugins.setErrorHandler(errors::add);
        // The first swipe button clears the session's messages but keeps the session.
        row(list).findViewById(R.id.mBtnSwipeMenu1).performClick();
        assertEquals(0, UCSSecretChat.getSecretMessageDao().getMessageList((int) ALICE).size());
        // With no messages left, the badge count drops to 0.
        assertEquals(0, badge(list).getBadgeNumber());
        // The redrawn row drops the cleared message's time and preview.
        assertEquals("", rowText(list, R.id.mTvSessionListTime));
        shadowOf(Looper.getMainLooper()).idle();
        // The sleep lets at least one timer tick pass. The main looper is drained before and after
        // so the tick's posted work runs.
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        // The default error handler is restored before any assertion can fail and leave this one
        // installed.
        RxJavaPlugins.reset();
        assertEquals("[]", errors.toString());
        assertEquals("Alice", rowText(list, R.id.mTvSessionListTitle));
        // The second swipe button deletes the session itself.
        row(list).findViewById(R.id.mBtnSwipeMenu2).performClick();
        assertTrue(UCSSecretChat.loadSessionList().isEmpty());
        // With no sessions left, the list shows the start-secret-chat view in place of a row.
        waitFor(() -> row(list).findViewById(R.id.mTVStartSecretChat) != null);
    }

    @Test
    public void aLateNicknameTitlesOnlyARowStillShowingItsSession() throws Exception {
        alice.request("sendSecretMessage", text(BOB, "untitled"));
        waitFor(() -> UCSSecretChat.loadSessionList().size() == 1);
        SecretSessionBean untitled = new SecretSessionBean();
        // Builds ALICE's session by hand with a null title, as it looks before the nickname is
        // known.
        untitled.setSessionInfo(new SecretChatSessionEntity(ALICE, null, 0, 0));
        SecretSessionBean other = new SecretSessionBean();
        other.setSessionInfo(new SecretChatSessionEntity(42, "Other", 0, 0));
        // The activity is only built, not set up, and serves just as a context for the list.
        RecyclerView list = new RecyclerView(Robolectric.buildActivity(SecretSessionActivity.class).get());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        SecretSessionAdapter adapter = new SecretSessionAdapter(new ArrayList<>(Arrays.asList(untitled)));
        list.setAdapter(adapter);
        // A session with no title shows its id as the title.
        assertEquals(String.valueOf(ALICE), rowText(list, R.id.mTvSessionListTitle));
        // The row shows another session before alice's nickname comes back.
        adapter.setNewData(new ArrayList<>(Arrays.asList(other)));
        assertEquals("Other", rowText(list, R.id.mTvSessionListTitle));
        waitFor(() -> "Alice".equals(UCSSecretChat.loadSessionList().get(0).getTitle()));
        // The nickname that arrived later must not overwrite a row that now shows a different
        // session.
        assertEquals("Other", rowText(list, R.id.mTvSessionListTitle));
    }

    private static View row(RecyclerView list) {
        // Measuring and laying out at an exact 480x800 makes the RecyclerView create its rows.
        // getChildAt(0) is null when the list has none.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildAt(0);
    }

    private static QBadgeView badge(RecyclerView list) {
        ViewGroup target = row(list).findViewById(R.id.mRLContent);
        // Searches the content layout's direct children for a QBadgeView, and fails the test if
        // there is none.
        for (int i = 0; i < target.getChildCount(); i++) {
            if (target.getChildAt(i) instanceof QBadgeView) {
                return (QBadgeView) target.getChildAt(i);
            }
        }
        throw new AssertionError("no badge");
    }

    private static String rowText(RecyclerView list, int id) {
        View row = row(list);
        // Returns an empty string when there is no row or no such view, so wait conditions can
        // call equals safely.
        return row == null || row.findViewById(id) == null ? "" : ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void choosingAContactOpensTheirSecretChat() throws Exception {
        ChooseToChatActivity choose = Robolectric.buildActivity(ChooseToChatActivity.class).setup().get();
        RecyclerView list = choose.findViewById(R.id.mRVList);
        // Contacts load asynchronously. The server offers exactly one chooseable contact.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals("Alice", ((TextView) list.getChildAt(0).findViewById(R.id.mTvItemText)).getText().toString());
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(choose).getNextStartedActivity();
        assertEquals(SecretChatWindowActivity.class.getName(), intent.getComponent().getClassName());
        // The chat target arrives as a parcelable ChatIntent stored under "extra_bean".
        ChatIntent chatIntent = intent.getParcelableExtra("extra_bean");
        assertEquals(ALICE, chatIntent.getSessionId());
        assertEquals(1, chatIntent.getSessionType());
        // The chooser finishes itself once it has opened the chat.
        assertTrue(choose.isFinishing());
    }
}
