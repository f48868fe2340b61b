/*
 * Drives NewConferenceMainActivity, its member picker, the history screen and the floating window
 * under Robolectric, with a fresh conference server and a login as alice for each test. Screens
 * are opened through start, which records each controller so leave can destroy them newest first;
 * leave then closes the socket and floating view, empties the state singletons and stops the
 * server. Helpers read the member grid and the status list from adapter data, not from views. To
 * click a row they measure and lay out the RecyclerView so the row exists, then idle the main
 * looper so any work posted by the click runs before the next assertion.
 */
package com.welrozo.im;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welrozo.account.UCSAccount;
import com.welrozo.im.module.contacts.bean.PhoneCallUserBean;
import com.welrozo.im.module.main.MainActivity;
import com.welrozo.im.module.newteleconference.adapter.TmMemberAdapter;
import com.welrozo.im.module.newteleconference.bean.websocketbeans.MemberStateBean;
import com.welrozo.im.module.newteleconference.event.LongWebSocketEvent.TmTimeEvent;
import com.welrozo.im.module.newteleconference.manager.TmCache;
import com.welrozo.im.module.newteleconference.manager.TmCurrnetStateNew;
import com.welrozo.im.module.newteleconference.net.ConSocketRequest;
import com.welrozo.im.module.newteleconference.ui.HistoryConfActivity;
import com.welrozo.im.module.newteleconference.ui.NewConferenceMainActivity;
import com.welrozo.im.module.newteleconference.ui.SelectTmMemberActivity;
import com.welrozo.im.sdk.IResultReceiver;
import com.welrozo.im.sdk.UCSConfig;
import com.welrozo.im.sdk.bean.UCSLoginInfoEntity;
import com.welrozo.im.sdk.storage.config.ConfigSharedPreferencesManager;
import com.welrozo.im.widget.MyFloatView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import cn.simba.activity.R;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.operators.observable.ObservableInterval;
import io.reactivex.plugins.RxJavaPlugins;
import standin.ConferenceStandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Alice's telephone conferences against the conference stand-in, which answers calls itself.
 */
@RunWith(RobolectricTestRunner.class)
public class ConferenceTest extends AppTestBase {

    /**
     * A new server for each test, unlike ConferenceNetTest, so no conference or handled log
     * carries over.
     */
    private ConferenceStandInServer mServer;
    /**
     * start inserts at index 0, so leave destroys the most recently opened screen first, e.g. the
     * picker before the conference screen.
     */
    private final List<ActivityController<?>> mControllers = new ArrayList<>();

    @Before
    public void aliceLogsInConferenceServerRuns() throws Exception {
        mServer = new ConferenceStandInServer(0, 0, sImServer::uidOfToken);
        mServer.start();
        ConfigSharedPreferencesManager config = UCSConfig.getConfigSharedPreferencesManager();
        config.setUrl(app, ConfigSharedPreferencesManager.KEY_CONFERENCE_HTTP_URL, mServer.getHttpUrl());
        config.setUrl(app, ConfigSharedPreferencesManager.KEY_CONFERENCE_WS_URL, mServer.getWsUrl());
        // Granted before any screen opens, so code that checks the contacts permission finds it
        // already held.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS);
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
    }

    @After
    public void leave() throws Exception {
        for (ActivityController<?> controller : mControllers) {
            controller.destroy();
        }
        MyFloatView.destroyView();
        // ConSocketRequest, TmCurrnetStateNew and TmCache are singletons that outlive the
        // destroyed activities, so their connection and lists are reset here.
        ConSocketRequest.getInstance().closeConnection();
        TmCurrnetStateNew.getInstance().stateClear();
        TmCache.getInstance().clearAllBean();
        TmCache.getInstance().getLst_bean_forCurrentState().clear();
        // The server is stopped last, after the socket it serves has been closed.
        mServer.stop();
    }

    @Test
    public void pickTwoAndStart_controlFollowsTheCall_floatWindow_endClosesAfter3s() throws Exception {
        MainActivity home = start(new Intent(app, MainActivity.class), MainActivity.class).get();
        home.findViewById(R.id.btn_main_conference).performClick();
        ActivityController<NewConferenceMainActivity> controller = start(shadowOf(home).getNextStartedActivity(), NewConferenceMainActivity.class);
        NewConferenceMainActivity conf = controller.get();
        // The conference screen loads home.html on opening; until that has been answered, the grid
        // holds only the self tile and the add tile.
        waitFor(() -> mServer.getHandled().contains("conference/home.html 200"));
        assertEquals(Arrays.asList("我", "邀请"), names(grid(conf)));

        pick(conf, grid(conf), "Bob", "Carol");
        // With members in the grid, a remove tile follows the add tile.
        assertEquals(Arrays.asList("我", "Bob", "Carol", "邀请", "移除"), names(grid(conf)));
        conf.findViewById(R.id.iv_start_conf).performClick();
        // Starting switches to the control layout; the wait also needs both members at state 1 in
        // the grid before the status list is checked.
        waitFor(() -> conf.findViewById(R.id.conf_control_layout).getVisibility() == View.VISIBLE
                && state(grid(conf), "Bob") == 1 && state(grid(conf), "Carol") == 1);
        assertTrue(stateTexts(conf).contains("Bob 1") && stateTexts(conf).contains("Carol 1"));
        // The all-mute control appears only once the conference state has reached 3.
        waitFor(() -> conf.findViewById(R.id.conf_all_mute).getVisibility() == View.VISIBLE
                && TmCurrnetStateNew.getInstance().getCurrentConferenceState() == 3);

        // The mic button silences both members at once (state 4) and changes the mute label; the
        // next button changes the recording label.
        conf.findViewById(R.id.ll_calling_mic_normal).performClick();
        waitFor(() -> state(grid(conf), "Bob") == 4 && state(grid(conf), "Carol") == 4);
        assertEquals("取消禁言", ((TextView) conf.findViewById(R.id.tv_mute)).getText().toString());
        conf.findViewById(R.id.ll_calling_hf_nromal).performClick();
        assertEquals("暂停录音", ((TextView) conf.findViewById(R.id.tv_record)).getText().toString());

        // Bob's menu: hang up.
        clickRow(grid(conf), names(grid(conf)).indexOf("Bob"));
        clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.rv_tm_dialog_list), 0);
        waitFor(() -> state(grid(conf), "Bob") == 3 && stateTexts(conf).contains("Bob 3"));

        // In the background the floating window shows; its tap returns to the conference (mode 4).
        ShadowSettings.setCanDrawOverlays(true);
        // With overlays allowed, pausing the screen adds one MyFloatView to the window manager.
        controller.pause();
        View floatView = floatViews().get(0);
        // Tapping the float view removes it and starts the conference screen again in FROMMEETING
        // mode, carrying the current conference id as TMID.
        floatView.performClick();
        assertTrue(floatViews().isEmpty());
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(NewConferenceMainActivity.FROMMEETING, back.getIntExtra("MODE", 0));
        assertEquals(TmCurrnetStateNew.getInstance().getCurrentTmId(), back.getStringExtra("TMID"));
        // The grid is captured before the new intent so the wait can tell that resuming rebuilt
        // it, while Bob's hung-up state 3 survives.
        RecyclerView before = grid(conf);
        controller.newIntent(back).resume();
        waitFor(() -> grid(conf) != before && state(grid(conf), "Bob") == 3 && stateTexts(conf).contains("会议中可以继续添加成员 0"));

        // Ending it removes a floating window and closes the screen 3 s later.
        controller.pause();
        // Pausing again shows the float view once more, so ending has one to remove.
        assertEquals(1, floatViews().size());
        conf.findViewById(R.id.iv_calling_over).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> stateTexts(conf).contains("会议已结束 0"));
        long ended = System.currentTimeMillis();
        assertTrue(floatViews().isEmpty());
        assertFalse(conf.isFinishing());
        waitFor(conf::isFinishing);
        // The bound is kept below 3000 ms to allow for timer and polling jitter while still
        // proving the close is delayed.
        assertTrue(System.currentTimeMillis() - ended > 2500);
    }

    @Test
    public void fromMainStartsAtOnce_aMemberAddedWhileRunningIsCalled() throws Exception {
        // Seeding the selection before opening in FROMMAIN mode makes the screen start the
        // conference with Bob at once, with no start click.
        TmCache.getInstance().getFromSelect(new MemberStateBean("Bob", "13800000002", 2, "", 10000002));
        Intent intent = new Intent(app, NewConferenceMainActivity.class).putExtra("MODE", NewConferenceMainActivity.FROMMAIN);
        NewConferenceMainActivity conf = start(intent, NewConferenceMainActivity.class).get();
        waitFor(() -> TmCurrnetStateNew.getInstance().getCurrentConferenceState() == 3 && state(grid(conf), "Bob") == 1);

        // Inviting: nobody is ticked at first, and the chosen one is called into the running call.
        pick(conf, grid(conf), "Carol");
        waitFor(() -> state(grid(conf), "Carol") == 1 && stateTexts(conf).contains("Carol 1"));
        // Index 0 is the host tile; no remove tile is asserted after the add tile here, unlike
        // before a conference starts.
        assertEquals(Arrays.asList("Bob", "Carol", "邀请"), names(grid(conf)).subList(1, 4));
    }

    @Test
    public void historyDetailReconvenesInModeTwoWithItsMembers() throws Exception {
        ActivityController<NewConferenceMainActivity> controller = start(new Intent(app, NewConferenceMainActivity.class), NewConferenceMainActivity.class);
        NewConferenceMainActivity conf = controller.get();
        conf.findViewById(R.id.header_right1).performClick();
        HistoryConfActivity history = start(shadowOf(conf).getNextStartedActivity(), HistoryConfActivity.class).get();
        RecyclerView list = history.findViewById(R.id.mRVList);
        // The history list needs both of the server's conferences before its first row is tapped.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        clickRow(list, 0);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog detail = (AlertDialog) ShadowDialog.getLatestDialog();
        // The detail dialog lists each member as "name  number" on its own line; Bob is shown by
        // his eight-digit number.
        assertEquals("Bob  10000002\nDan  13900000004\n", shadowOf(detail).getMessage().toString());
        detail.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(history.isFinishing());

        Intent again = shadowOf(history).getNextStartedActivity();
        assertEquals(NewConferenceMainActivity.FROMHISTORY, again.getIntExtra("MODE", 0));
        // The history screen's intent is delivered to the conference screen that is already open,
        // which then shows the start layout again with the host tile marked and the old members.
        controller.newIntent(again);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, conf.findViewById(R.id.conf_start_layout).getVisibility());
        assertEquals(Arrays.asList("我(主持人)", "Bob", "Dan", "邀请", "移除"), names(grid(conf)));
    }

    /**
     * Switching every member's call mode, from the host's number menu: members without the
     * target number keep theirs and are named in the tips; the first switch asks first.
     */
    @Test
    public void switchingAllMembersCallModeNamesThoseWithoutTheNumber() throws Exception {
        // Bob has both a mobile and an id, Dan only a mobile; FROMHISTORY opens the screen with
        // them without starting a call.
        TmCache.getInstance().getFromSelect(Arrays.asList(new MemberStateBean("Bob", "13800000002", 2, "", 10000002),
                new MemberStateBean("Dan", "13900000004", 2, "", 0)));
        Intent intent = new Intent(app, NewConferenceMainActivity.class).putExtra("MODE", NewConferenceMainActivity.FROMHISTORY);
        NewConferenceMainActivity conf = start(intent, NewConferenceMainActivity.class).get();
        RecyclerView grid = grid(conf);

        // Row 0 is the host tile; item 2 of its menu switches every member to network calls, and a
        // confirmation dialog comes first.
        clickRow(grid, 0);
        clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.rv_tm_dialog_list), 2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1位成员未注册，无法改为网络呼叫：Dan", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // Worked through: the host and Bob switch to their eight-digit numbers, while Dan, who has
        // none, keeps 13900000004. confNums leaves out role-0 entries.
        assertEquals(Arrays.asList("10000001", "10000002", "13900000004"), confNums(grid));

        // No tips the second time: every member has a mobile, so all switch.
        int dialogs = ShadowDialog.getShownDialogs().size();
        clickRow(grid, 0);
        clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.rv_tm_dialog_list), 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        assertEquals("全部成员切换成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("13800000001", "13800000002", "13900000004"), confNums(grid));
    }

    /**
     * In remove mode a member row without a mobile still shows, and the done tile is not switched
     * as a member.
     */
    @Test
    public void removeModeShowsAMemberWithoutMobileAndSwitchesOnlyMembers() throws Exception {
        MemberStateBean dan = new MemberStateBean("Dan", "13900000004", 2, "", 0);
        // Dan keeps his number as the conference number, but his mobile field is null.
        dan.setMobile(null);
        TmCache.getInstance().getFromSelect(Arrays.asList(new MemberStateBean("Bob", "13800000002", 2, "", 10000002), dan));
        Intent intent = new Intent(app, NewConferenceMainActivity.class).putExtra("MODE", NewConferenceMainActivity.FROMHISTORY);
        RecyclerView grid = grid(start(intent, NewConferenceMainActivity.class).get());
        clickRow(grid, names(grid).indexOf("移除"));
        // Tapping the remove tile shows the left-top icon on Bob's row.
        assertEquals(View.VISIBLE, rowView(grid, names(grid).indexOf("Bob")).findViewById(R.id.itemConferencePersons_iv_LeftTop).getVisibility());
        // Calling the adapter directly shows the tips still name Dan, so the add and remove tiles
        // in the same list produce no extra names.
        assertEquals("1位成员未注册，无法改为网络呼叫：Dan", ((TmMemberAdapter) grid.getAdapter()).changeAllMemberCallMode(true));
    }

    /**
     * The member grid's view can be made again, and the call timer runs once and stops with the
     * screen.
     */
    @Test
    public void memberViewIsMadeAgain_callTimerRunsOnceAndStopsWithTheScreen() throws Exception {
        List<Disposable> timers = new CopyOnWriteArrayList<>();
        // The hook records every observer subscribed to an ObservableInterval; the cast holds
        // because the observer the hook receives is also a Disposable.
        RxJavaPlugins.setOnObservableSubscribe((source, observer) -> {
            if (source instanceof ObservableInterval) {
                timers.add((Disposable) observer);
            }
            return observer;
        });
        try {
            TmCache.getInstance().getFromSelect(new MemberStateBean("Bob", "13800000002", 2, "", 10000002));
            Intent intent = new Intent(app, NewConferenceMainActivity.class).putExtra("MODE", NewConferenceMainActivity.FROMMAIN);
            ActivityController<NewConferenceMainActivity> controller = start(intent, NewConferenceMainActivity.class);
            NewConferenceMainActivity conf = controller.get();
            // The header title marks the point where the conference is running and its timer can
            // start.
            waitFor(() -> ((TextView) conf.findViewById(R.id.header_title)).getText().toString().startsWith("会议进行中"));
            FragmentManager fm = conf.getSupportFragmentManager();
            Fragment members = fm.findFragmentById(R.id.frame_select_member);
            // Detaching and attaching the member fragment destroys and rebuilds its view; the grid
            // must still list Bob afterwards.
            fm.beginTransaction().detach(members).commitNow();
            fm.beginTransaction().attach(members).commitNow();
            assertTrue(names(grid(conf)).contains("Bob"));

            EventBus.getDefault().post(new TmTimeEvent(System.currentTimeMillis()));
            // After a time event exactly one interval is still live, so a repeated start leaves no
            // second timer running.
            assertEquals(1, timers.stream().filter(timer -> !timer.isDisposed()).count());
            // Removed from the list so leave does not destroy this controller a second time.
            mControllers.remove(controller);
            controller.pause().stop().destroy();
            assertTrue(timers.stream().allMatch(Disposable::isDisposed));
        } finally {
            // Resetting in finally removes the hook even when an assertion fails, so later tests
            // run without it.
            RxJavaPlugins.reset();
        }
    }

    private <A extends Activity> ActivityController<A> start(Intent intent, Class<A> type) {
        // setup() creates, starts and resumes the activity and makes it visible, so its views can
        // be found at once.
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        mControllers.add(0, controller);
        return controller;
    }

    /**
     * Taps the grid's add tile, ticks the named people in the picker and sends its result back.
     */
    private void pick(NewConferenceMainActivity conf, RecyclerView grid, String... people) throws Exception {
        // Tapping the add tile starts the picker for a result; the started intent is then used to
        // build the picker itself.
        clickRow(grid, names(grid).indexOf("邀请"));
        ShadowActivity.IntentForResult request = shadowOf(conf).getNextStartedActivityForResult();
        SelectTmMemberActivity picker = start(request.intent, SelectTmMemberActivity.class).get();
        RecyclerView rows = picker.findViewById(R.id.mRVList);
        BaseQuickAdapter<PhoneCallUserBean, ?> adapter = (BaseQuickAdapter<PhoneCallUserBean, ?>) rows.getAdapter();
        // The picker loads its contacts asynchronously; the wait for all three rows comes before
        // any text check or click.
        waitFor(() -> adapter.getItemCount() == 3);
        assertEquals("☐ Dan  13900000004", ((TextView) rowView(rows, 2)).getText().toString());
        for (String person : people) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (adapter.getItem(i).getUserName().equals(person)) {
                    clickRow(rows, i);
                }
            }
        }
        picker.findViewById(R.id.header_right1).performClick();
        // The picker's result intent is passed to the conference screen's result handling by hand,
        // as if the system had returned it.
        shadowOf(conf).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView grid(NewConferenceMainActivity conf) {
        return conf.findViewById(R.id.conf_main_rv_showMember);
    }

    private static List<MemberStateBean> members(RecyclerView list) {
        // Reads the adapter's data list, so tests check the model whether or not a row is on
        // screen.
        return ((BaseQuickAdapter<MemberStateBean, ?>) list.getAdapter()).getData();
    }

    private static List<String> names(RecyclerView grid) {
        return members(grid).stream().map(MemberStateBean::getMemberName).collect(Collectors.toList());
    }

    private static List<String> confNums(RecyclerView grid) {
        return members(grid).stream().filter(m -> m.getMemberRole() != 0).map(MemberStateBean::getConfPhoneNum).collect(Collectors.toList());
    }

    private static int state(RecyclerView grid, String name) {
        // Gives -1 when no member has that name, which no wait condition treats as a match.
        return members(grid).stream().filter(m -> name.equals(m.getMemberName())).findFirst().map(MemberStateBean::getSubscriberState).orElse(-1);
    }

    /**
     * The status list as "name state" lines.
     */
    private static List<String> stateTexts(NewConferenceMainActivity conf) {
        return members(conf.findViewById(R.id.conf_rv_personState)).stream()
                .map(m -> m.getMemberName() + " " + m.getSubscriberState()).collect(Collectors.toList());
    }

    private List<View> floatViews() {
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // Reads the views added through the shadow window manager and keeps only the floating
        // windows.
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().stream()
                .filter(view -> view instanceof MyFloatView).collect(Collectors.toList());
    }

    private static View rowView(RecyclerView list, int position) {
        // Lays the list out 480 px wide and up to 4000 px tall so enough rows are bound; a
        // position that does not fit gets no view holder, and the call then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void clickRow(RecyclerView list, int position) {
        rowView(list, position).performClick();
        // Idling the main looper runs the work the click posted before the caller checks its
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
