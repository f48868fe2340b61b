/*
 * Drives ConfHttpRequest and ConSocketRequest against one conference server shared by the whole
 * class, with alice logged in before each test. Both request classes report back as EventBus
 * events. onEvent records every event in a list, and await polls that list through waitFor until
 * an event of the wanted type matches a predicate. A default uncaught-exception handler gathers
 * errors thrown on background threads, so a test can assert that nothing failed off the test
 * thread. After each test the subscriber is unregistered, TmCache's state lists are emptied and
 * the handler is removed, so no test sees another's results.
 */
package com.welrozo.im;

import com.welrozo.account.UCSAccount;
import com.welrozo.im.module.newteleconference.bean.NormalMemberBean;
import com.welrozo.im.module.newteleconference.bean.httpbeans.AllConferencesBean;
import com.welrozo.im.module.newteleconference.bean.httpbeans.HistoryConfBean;
import com.welrozo.im.module.newteleconference.bean.httpbeans.HistoryConfDetailBean;
import com.welrozo.im.module.newteleconference.bean.httpbeans.ReservedConfDetailBean;
import com.welrozo.im.module.newteleconference.bean.httpbeans.StringResultBean;
import com.welrozo.im.module.newteleconference.bean.httpbeans.UsedNumberBean;
import com.welrozo.im.module.newteleconference.bean.websocketbeans.MemberStateBean;
import com.welrozo.im.module.newteleconference.event.DialogEvent.DestroyFloatViewEvent;
import com.welrozo.im.module.newteleconference.event.LongWebSocketEvent.ConferenceStateEvent;
import com.welrozo.im.module.newteleconference.event.LongWebSocketEvent.EnterConfControlEvent;
import com.welrozo.im.module.newteleconference.event.LongWebSocketEvent.MemberStateEvent;
import com.welrozo.im.module.newteleconference.event.LongWebSocketEvent.WrongNumEvent;
import com.welrozo.im.module.newteleconference.event.ShortWebSocketEvent.CreateOrReservedConfEvent;
import com.welrozo.im.module.newteleconference.manager.TmCache;
import com.welrozo.im.module.newteleconference.net.ConSocketRequest;
import com.welrozo.im.module.newteleconference.net.ConfHttpRequest;
import com.welrozo.im.sdk.IResultReceiver;
import com.welrozo.im.sdk.UCSConfig;
import com.welrozo.im.sdk.bean.UCSLoginInfoEntity;
import com.welrozo.im.sdk.storage.config.ConfigSharedPreferencesManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import standin.ConferenceStandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The conference HTTP calls and socket against the conference stand-in, logged in as alice.
 */
@RunWith(RobolectricTestRunner.class)
public class ConferenceNetTest extends AppTestBase {

    /**
     * Shared by every test in the class: built and started once before any test runs and stopped
     * after the last one.
     */
    private static ConferenceStandInServer sConf;
    /**
     * Events can be added on whichever thread posts them while await iterates on the test thread;
     * a copy-on-write list lets that iteration run without a ConcurrentModificationException.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();
    /**
     * Filled by the default handler installed in aliceLogsIn; tests assert it is empty to show
     * that no background thread threw.
     */
    private final List<Throwable> uncaught = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startConferenceServer() throws Exception {
        // The conference server is given sImServer's uidOfToken lookup, so it resolves tokens
        // through the IM server that the login below talks to.
        sConf = new ConferenceStandInServer(0, 0, sImServer::uidOfToken);
        sConf.start();
    }

    @AfterClass
    public static void stopConferenceServer() throws Exception {
        sConf.stop();
    }

    /**
     * Taking Object means EventBus delivers every posted event type here, because event
     * inheritance matches any subclass of Object.
     */
    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    @Before
    public void aliceLogsIn() throws Exception {
        // Written in each test because Robolectric gives each test a fresh application with its
        // own preferences.
        UCSConfig.getConfigSharedPreferencesManager().setUrl(app, ConfigSharedPreferencesManager.KEY_CONFERENCE_HTTP_URL, sConf.getHttpUrl());
        UCSConfig.getConfigSharedPreferencesManager().setUrl(app, ConfigSharedPreferencesManager.KEY_CONFERENCE_WS_URL, sConf.getWsUrl());
        // Any exception that escapes a thread without its own handler ends up in uncaught instead
        // of being lost.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        // A one-element array lets the anonymous receiver set a flag that the waitFor lambda can
        // read, since captured locals must be effectively final.
        boolean[] done = new boolean[1];
        UCSAccount.login(app, "alice", "alice123", new IResultReceiver<UCSLoginInfoEntity>() {
            @Override
            public void complete(UCSLoginInfoEntity result) {
                done[0] = true;
            }

            @Override
            public void onException(Throwable throwable) {
                throw new AssertionError(throwable);
            }
        });
        waitFor(() -> done[0]);
        // Registering only after login completes keeps login-time events out of the list, so await
        // sees only what the test itself causes.
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        // Unregistering first stops late events from landing after the cache is cleared; TmCache
        // is a singleton that outlives the test, so its lists are reset by hand.
        EventBus.getDefault().unregister(this);
        TmCache.getInstance().clear_Lst_bean_textState();
        TmCache.getInstance().setLst_bean_forCurrentState(new ArrayList<>());
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /**
     * Scans the recorded events in arrival order and returns the first one of the given type that
     * passes the predicate. Matched events stay in the list, so a second await for the same type
     * returns the old event again. That is why events is cleared before getAllConf is called a
     * second time: otherwise the await on total 0 would see the earlier bean listing c2001 and
     * fail.
     */
    @SuppressWarnings("unchecked")
    private <T> T await(Class<T> type, Predicate<T> matches) throws Exception {
        Object[] found = new Object[1];
        waitFor(() -> {
            for (Object event : events) {
                if (type.isInstance(event) && matches.test((T) event)) {
                    found[0] = event;
                    return true;
                }
            }
            return false;
        });
        return (T) found[0];
    }

    /**
     * Waits for a member-state event for the given mobile that carries exactly this subscriber
     * state, then returns its bean.
     */
    private MemberStateBean awaitState(String mobile, int state) throws Exception {
        return await(MemberStateEvent.class, e -> mobile.equals(e.getData().getMobile())
                && e.getData().getSubscriberState() == state).getData();
    }

    @Test
    public void eachHttpCallReachesTheStandInAndPostsItsBeanOrCompletes() throws Exception {
        ConfHttpRequest request = ConfHttpRequest.getInstance();
        request.getHistoryConferences(null, null, "Weekly", 1, 10);
        // The predicate accepts any bean, because each call here posts only its own bean type.
        HistoryConfBean history = await(HistoryConfBean.class, h -> true);
        assertEquals(1, history.getTotal());
        assertEquals("c1002", history.getList().get(0).getConid());

        request.getHistoryDetail("c1001");
        HistoryConfDetailBean detail = await(HistoryConfDetailBean.class, d -> true);
        assertEquals("Alice", detail.getUserName());
        assertEquals(1260, detail.getDuration());
        assertEquals(2, detail.getMembers().size());

        request.getReservedConfInfo("c2001");
        assertEquals("Planning", await(ReservedConfDetailBean.class, r -> true).getSubject());
        request.getHistoryNumber();
        UsedNumberBean used = await(UsedNumberBean.class, u -> true);
        assertEquals(Arrays.asList("13800000001", "10000001"), used.getEmcee());
        List<String> mobiles = new ArrayList<>();
        used.getMembers().forEach(m -> mobiles.add(m.getMobile()));
        // Every expected number must appear among the members, and 13800000002 must appear exactly
        // once.
        assertTrue(mobiles.containsAll(Arrays.asList("13800000002", "13800000003", "10000002", "13900000004")));
        assertEquals(1, Collections.frequency(mobiles, "13800000002"));

        request.getAllConf(1, 10, 2);
        assertEquals("c2001", await(AllConferencesBean.class, a -> true).getList().get(0).getConid());
        // The four calls below post no bean of their own, so their completion is checked through
        // the server's handled log, whose entries read "path status".
        events.clear();
        request.getTimeLeft("c2001");
        request.sendSMS("c2001", "13800000002");
        request.getUserInfo();
        request.cancelConference("c2001");
        waitFor(() -> sConf.getHandled().containsAll(Arrays.asList("conference/time.html 200",
                "conference/sendsms.html 200", "query/userinfo.html 200", "conference/cancel.html 200")));
        // After cancel.html, the same page query lists no conference, so total drops from the
        // earlier c2001 entry to 0.
        request.getAllConf(1, 10, 2);
        assertEquals(0, await(AllConferencesBean.class, a -> true).getTotal());
    }

    @Test
    public void aNon200AnswerPostsNothingAndDoesNotCrash() throws Exception {
        // Both calls get a 404: c9999 is unknown, and theme.html rejects c1001.
        ConfHttpRequest.getInstance().getReservedConfInfo("c9999");
        ConfHttpRequest.getInstance().changeTheme("c1001", "ended already");
        waitFor(() -> sConf.getHandled().containsAll(Arrays.asList("query/appo.html 404", "conference/theme.html 404")));
        // The pause gives any late post time to arrive before the empty-list checks, which would
        // otherwise pass too early.
        Thread.sleep(200);
        waitFor(() -> true);
        assertTrue(events.toString(), events.isEmpty());
        assertTrue(uncaught.toString(), uncaught.isEmpty());
    }

    /**
     * classifyEvent: type 0/200 opens control (type 2), type 16 and type 0 carrying 16 are member
     * states (cached unless role 1 or state 4 to 6), 17 an unknown number, 15 the end that closes
     * the socket; an ended conference answers 307.
     */
    @Test
    public void createdConferenceIsControlledThroughTheSocketUntilItEnds() throws Exception {
        ConSocketRequest socket = ConSocketRequest.getInstance();
        // The conference id returned in the create answer is used for every later step, including
        // the reconnect after the end.
        socket.createConferenceNow("Alice、Bob", "13800000001", 1,
                new ArrayList<>(Arrays.asList(new NormalMemberBean("Bob", "13800000002"), new NormalMemberBean("Zed", "123"))));
        CreateOrReservedConfEvent created = await(CreateOrReservedConfEvent.class, e -> true);
        assertEquals("200", created.getMsgCode());
        String conid = created.getConfID();

        // Opening the socket for the id yields the control snapshot: the access number and the
        // member list, with the host (role 1) at index 0.
        socket.reConnection(conid);
        EnterConfControlEvent control = await(EnterConfControlEvent.class, e -> true);
        assertEquals("4008001000", control.getAccessNumber());
        assertEquals(1, control.getMembers().get(0).getMemberRole());
        assertEquals(8, control.getMembers().get(2).getSubscriberState());
        // Connecting again replaces the first subscription, so each change below arrives once.
        socket.retryOnConnect();
        // The second control event comes from retryOnConnect; events is not cleared, so the count
        // must reach exactly 2.
        waitFor(() -> events.stream().filter(e -> e instanceof EnterConfControlEvent).count() == 2);

        // Bob's answer may already be folded into the control snapshot's member list or may arrive
        // as its own role-2 member-state event, so the wait accepts either.
        waitFor(() -> control.getMembers().get(1).getSubscriberState() == 1
                || events.stream().anyMatch(e -> e instanceof MemberStateEvent && ((MemberStateEvent) e).getData().getSubscriberState() == 1
                && ((MemberStateEvent) e).getData().getMemberRole() == 2));
        // Cache and events are emptied here so the checks below count only what callPhones and the
        // later commands produce.
        TmCache.getInstance().clear_Lst_bean_textState();
        TmCache.getInstance().setLst_bean_forCurrentState(new ArrayList<>());
        events.clear();
        socket.callPhones("13800000002");
        awaitState("13800000002", 2);
        awaitState("13800000002", 1);
        // Only one state-2 event may be recorded even after state 1 has arrived.
        assertEquals(1, events.stream().filter(e -> e instanceof MemberStateEvent && ((MemberStateEvent) e).getData().getSubscriberState() == 2).count());
        socket.forbiddenSpeak(1, "13800000002");
        awaitState("13800000002", 4);
        socket.mutePhones(1, "13800000002");
        awaitState("13800000002", 6);
        socket.closePhones("13800000002");
        awaitState("13800000002", 3);
        List<Integer> cached = new ArrayList<>();
        TmCache.getInstance().getAllTextState().forEach(b -> cached.add(b.getSubscriberState()));
        // Worked through: the call gives 2 then 1, both cached; the forbid (4) and mute (6) states
        // are skipped by the rule above; the close gives 3. That leaves 2, 1, 3.
        assertEquals(Arrays.asList(2, 1, 3), cached);

        // A number that is not in the conference comes back as a WrongNumEvent naming that number.
        socket.closePhones("13999999999");
        assertEquals("13999999999", await(WrongNumEvent.class, e -> true).getMembers().get(0).getMobile());
        // A subject change over HTTP during a live conference reaches the socket as a member-state
        // event with role 3.
        ConfHttpRequest.getInstance().changeTheme(conid, "New subject");
        await(MemberStateEvent.class, e -> e.getData().getMemberRole() == 3);

        socket.ConfOver();
        await(ConferenceStateEvent.class, e -> e.getConferenceState() == 4);
        await(DestroyFloatViewEvent.class, e -> true);
        // After the end message, the socket clears its conference id and disconnects without any
        // thread throwing.
        assertEquals("", socket.tmConfId);
        assertFalse(socket.isConnetioned());
        assertTrue(uncaught.toString(), uncaught.isEmpty());

        socket.reConnection(conid);
        // The ended conference refuses the reconnect with code 307; closeConnection then releases
        // the socket for later tests.
        await(StringResultBean.class, e -> "307".equals(e.getMsgCode()));
        socket.closeConnection();
    }
}
