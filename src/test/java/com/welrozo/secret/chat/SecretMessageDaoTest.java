/*
 * Checks the secret-chat message and session DAOs against the database that SecretChatModule opens
 * for one user. Messages are inserted straight into the greenDAO table to set read state, destroy
 * times and types, then read back through SecretMessageDao to pin down its visibility and clearing
 * rules. The session test inserts through insertMsg instead, so the session table and its observer
 * are driven the way the app drives them. clearOverMsg finishes in the background, so its outcome
 * is awaited by polling the table.
 */
package com.welrozo.secret.chat;

import com.welrozo.im.AppTestBase;
import com.welrozo.im.sdk.UCSClient;
import com.welrozo.secret.chat.storage.db.dao.SecretChatSessionDao;
import com.welrozo.secret.chat.storage.db.dao.SecretMessageDao;
import com.welrozo.secret.chat.storage.db.entity.SecretChatSessionEntity;
import com.welrozo.secret.chat.storage.db.entity.SecretMessageEntity;
import com.welrozo.secret.chat.storage.db.greendao.SecretMessageEntityDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The secret-chat storage as the app's SecretChatModule builds it, for user 10000001.
 */
@RunWith(RobolectricTestRunner.class)
public class SecretMessageDaoTest extends AppTestBase {

    /**
     * Id of the logged-in user; messages with this sender are the user's own.
     */
    private static final long ME = 10000001;
    private SecretMessageDao mMessages;
    private SecretChatSessionDao mSessions;
    private SecretMessageEntityDao mTable;

    @Before
    public void openStorage() {
        SecretChatModule module = UCSClient.getInstance().getService(SecretChatModule.class);
        // Opens the per-user database before each test; the DAOs and table fetched below depend on
        // it.
        module.getMessageDBManage().init(String.valueOf(ME));
        mMessages = UCSSecretChat.getSecretMessageDao();
        mSessions = UCSSecretChat.getSecretChatSessionDao();
        mTable = module.getMessageDBManage().getSession().getSecretMessageEntityDao();
    }

    /**
     * Builds an unread message with session type 1; callers set read state and destroy time
     * afterwards.
     */
    private static SecretMessageEntity msg(String id, long sessionId, long senderId, long timestamp, int type) {
        SecretMessageEntity entity = new SecretMessageEntity();
        entity.setMsgId(id);
        entity.setSessionId(sessionId);
        entity.setSenderId(senderId);
        entity.setTimestamp(timestamp);
        entity.setMessageType(type);
        entity.setSessionType(1);
        return entity;
    }

    private static SecretMessageEntity read(SecretMessageEntity entity, long destroyTime) {
        entity.setIsRead(true);
        entity.setDestroyTime(destroyTime);
        return entity;
    }

    private static List<String> ids(List<SecretMessageEntity> list) {
        List<String> ids = new ArrayList<>();
        for (SecretMessageEntity entity : list) {
            ids.add(entity.getMsgId());
        }
        return ids;
    }

    /**
     * Sorting by message id makes comparisons with expected lists independent of insertion or
     * query order.
     */
    private List<String> storedIds() {
        return ids(mTable.queryBuilder().orderAsc(SecretMessageEntityDao.Properties.MsgId).list());
    }

    @Test
    public void visibleMessagesAreUnreadOrNotYetDestroyed_clearOverMsgDropsExpiredReadOnesAndRecalls() throws Exception {
        long now = System.currentTimeMillis();
        // Five rows: a is unread with a past destroy time, b is read and expires in a minute, c is
        // read and already expired, d is an unread type-201 recall, and e is in session 30.
        SecretMessageEntity unreadOld = msg("a", 20, 20, 3000, 1);
        unreadOld.setDestroyTime(now - 60000);
        mTable.insert(unreadOld);
        mTable.insert(read(msg("b", 20, 20, 1000, 1), now + 60000));
        mTable.insert(read(msg("c", 20, ME, 2000, 1), now - 1));
        mTable.insert(msg("d", 20, 20, 4000, 201));
        mTable.insert(msg("e", 30, 30, 500, 1));

        // Session 20 lists b, a, d by timestamp (1000, 3000, 4000). c is hidden because it is read
        // and expired, and e belongs to another session; d, at 4000, is also the session's last
        // message.
        assertEquals(Arrays.asList("b", "a", "d"), ids(mMessages.getMessageList(20)));
        assertEquals("d", mMessages.getSessionLastMsg(20).getMsgId());

        // c goes because it was read and has expired; b's countdown is still running, and e in
        // session 30 is untouched.
        mMessages.clearOverMsg();
        // The unread message stays although its destroy time has passed; the unread recall goes.
        waitFor(() -> storedIds().equals(Arrays.asList("a", "b", "e")));
    }

    @Test
    public void readingStartsTheCountdownOnce_recallMakesTheMessageUnreadAndClearable() throws Exception {
        SecretMessageEntity tenSeconds = msg("x", 20, 20, 1000, 1);
        // restShowTime 10 gives a destroy time 10 s after reading; y, with none set, gets 30 s, as
        // the bounds below show.
        tenSeconds.setRestShowTime(10);
        mTable.insert(tenSeconds);
        mTable.insert(msg("y", 20, 20, 2000, 1));

        // before and after bracket the read calls, so the destroy time can be checked without
        // knowing the exact clock value.
        long before = System.currentTimeMillis();
        mMessages.updateIsRead("x", true);
        mMessages.updateIsRead("y", true);
        long after = System.currentTimeMillis();
        long destroyX = mMessages.getMsgById("x").getDestroyTime();
        assertTrue(destroyX >= before + 10000 && destroyX <= after + 10000);
        long destroyY = mMessages.getMsgById("y").getDestroyTime();
        assertTrue(destroyY >= before + 30000 && destroyY <= after + 30000);

        // The pause means a recomputed destroy time would differ, so the equality proves that a
        // second read keeps the first countdown.
        Thread.sleep(20);
        mMessages.updateIsRead("x", true);
        assertEquals(destroyX, mMessages.getMsgById("x").getDestroyTime());
        assertTrue(mMessages.getMsgById("x").getIsRead());

        // Turning the message into a type-201 recall marks it unread; clearOverMsg then removes
        // it, leaving only y, whose countdown has not run out.
        mMessages.updateMsgType("x", 201);
        assertEquals(201, mMessages.getMsgById("x").getMessageType());
        assertFalse(mMessages.getMsgById("x").getIsRead());
        mMessages.clearOverMsg();
        waitFor(() -> storedIds().equals(Collections.singletonList("y")));
    }

    @Test
    public void sessionsFollowInsertedMessages_newestFirstWithUnreadCountTitleAndDelete() throws Exception {
        // A one-element array lets the observer lambda increment the count.
        int[] changes = new int[1];
        UCSSecretChat.getSecretChatObservable().registerSessionListDBObserver("test", () -> changes[0]++);

        // Each insertMsg notifies the session observer once, asynchronously, so the count is
        // awaited after every insert.
        mMessages.insertMsg(msg("p1", 20, 20, 1000, 1), null);
        waitFor(() -> changes[0] == 1);
        mMessages.insertMsg(msg("m1", 30, ME, 2000, 1), null);
        waitFor(() -> changes[0] == 2);
        mMessages.insertMsg(msg("p2", 20, 20, 3000, 1), null);
        waitFor(() -> changes[0] == 3);

        List<SecretChatSessionEntity> sessions = mSessions.loadSessionList();
        // Session 20 comes first with the newer timestamp 3000 and two unread peer messages.
        // Session 30 holds only the user's own message, so its unread count is 0.
        assertEquals(2, sessions.size());
        assertEquals(20, sessions.get(0).getSessionId());
        assertEquals(3000, sessions.get(0).getTimestamp());
        assertEquals(2, sessions.get(0).getUnReadCount());
        assertEquals(30, sessions.get(1).getSessionId());
        assertEquals(0, sessions.get(1).getUnReadCount());

        mSessions.updateUnreadCount(20, 0);
        mSessions.updateSessionTitle(30, "Carol");
        // Each update notifies once more, taking the count from 3 to 5 with no wait, so these
        // notifications are synchronous.
        assertEquals(5, changes[0]);
        sessions = mSessions.loadSessionList();
        assertEquals(0, sessions.get(0).getUnReadCount());
        assertEquals("Carol", sessions.get(1).getTitle());

        // Deleting a session also deletes its messages, leaving only m1 from session 30 in the
        // table.
        mSessions.delSession(20);
        assertEquals(6, changes[0]);
        sessions = mSessions.loadSessionList();
        assertEquals(1, sessions.size());
        assertEquals(30, sessions.get(0).getSessionId());
        assertEquals(Collections.singletonList("m1"), storedIds());
    }
}
