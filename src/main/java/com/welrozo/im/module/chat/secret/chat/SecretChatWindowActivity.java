/*
 * Shows one secret chat session. The presenter loads the message list into a RecyclerView adapter,
 * the secret-chat database observer appends or recalls messages, and a one-second timer counts
 * down read messages, drops expired ones and reports newly read incoming ones back to the
 * presenter. initData sets up the chat intent, adapter and header; initListener uses mChatAdapter,
 * so it relies on initAdapter having run first. The timer starts in onResume and is disposed in
 * onPause and onDestroy. The window closes when the screen turns off or when a close event arrives
 * for the same session.
 */
package com.welrozo.im.module.chat.secret.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.simba.activity.R;

import com.bumptech.glide.Glide;
import com.simba.base.BaseActivity;
import com.simba.base.eventbus.SDEventManager;
import com.simba.base.utils.SDEmptyUtils;
import com.simba.base.utils.SDKeyboardUtils;
import com.simba.base.utils.SDTextUtil;
import com.simba.base.widget.HeaderView;
import com.welrozo.im.UCSChat;
import com.welrozo.im.module.chat.bean.ChatIntent;
import com.welrozo.im.module.chat.bean.ChatMessage;
import com.welrozo.im.module.chat.dao.OnRefreshBaseUIListener;
import com.welrozo.im.module.chat.event.RefreshChatAdapterEvent;
import com.welrozo.im.module.chat.event.ScrollToBottomEvent;
import com.welrozo.im.module.chat.secret.chat.adapter.SecretChatAdapter;
import com.welrozo.im.module.chat.secret.chat.presenter.SecretChatWindowContract;
import com.welrozo.im.module.chat.secret.chat.presenter.SecretChatWindowPresenter;
import com.welrozo.im.module.chat.secret.chat.widget.SecretChatBottomView;
import com.welrozo.im.module.chat.secret.chat.widget.SecretChatInputView;
import com.welrozo.im.module.chat.secret.helper.ScreenListener;
import com.welrozo.im.module.chat.secret.helper.SecretMsgEntityHelper;
import com.welrozo.im.module.chat.utils.WrapContentLinearLayoutManager;
import com.welrozo.im.module.chat.widget.BaseSwipRefreshView;
import com.welrozo.im.module.settings.ChatFontSizeSetActivity;
import com.welrozo.im.sdk.utils.UCSTextUtils;
import com.welrozo.im.utils.SharePrefs;
import com.welrozo.secret.chat.UCSSecretChat;
import com.welrozo.secret.chat.observer.IMsgDBObserver;
import com.welrozo.secret.chat.storage.db.entity.SecretMessageEntity;
import com.zhihu.matisse.Matisse;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 聊天主界面
 */
public class SecretChatWindowActivity extends BaseActivity<SecretChatWindowPresenter> implements SecretChatWindowContract.SecretChatWindowView {


    private static final String TAG = SecretChatWindowActivity.class.getSimpleName() + "_";
    /**
     * Class name plus this instance's hashCode, so each activity instance registers and removes
     * its own database observer.
     */
    private final String mMsgDBObserverKey = TAG + hashCode();

    @BindView(R.id.mRVMsgList)
    RecyclerView mRVMsgList;

    @BindView(R.id.mChatInputView)
    SecretChatInputView mChatInputView;

    @BindView(R.id.mChatBottomView)
    SecretChatBottomView mChatBottomView;

    @BindView(R.id.mHeaderView)
    HeaderView mHeaderView;

    @BindView(R.id.swipeRefresh)
    BaseSwipRefreshView swipeRefresh;

    /**
     * Default is seven days in milliseconds: 7*24*60*60*1000 = 604,800,000, which still fits in an
     * int; setValidTime replaces it.
     */
    public long mValidTime = 7 * 24 * 60 * 60 * 1000;

    ChatIntent mChatIntent;
    SecretChatAdapter mChatAdapter;

    @BindView(R.id.mRLMsgList)
    RelativeLayout mRLMsgList;

    /**
     * The ChatIntent travels under "extra_bean", the key initData reads back. NEW_TASK lets a
     * non-activity context start it, and CLEAR_TOP clears activities above an existing instance.
     */
    public static void startThisActivity(Context context, ChatIntent chatIntent)
    {
        Intent intent = new Intent(context, SecretChatWindowActivity.class);
        intent.putExtra("extra_bean", chatIntent);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new SecretChatWindowPresenter(this, this);
    }

    @Override
    protected void initView()
    {
        // Theme comes from the stored chat font size preference, with 1 used when nothing is
        // stored.
        setTheme(ChatFontSizeSetActivity.getChatStyle(SharePrefs.getInt(this, "chat_fontsize_set", 1)));

        // The input view gets the bottom panel and the presenter so its actions can drive both.
        mChatInputView.setChatBottomView(mChatBottomView);
        mChatInputView.setChatPresenter(mPresenter);
        mRVMsgList.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.brand_color_1072ba));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_secret_chat_window;
    }

    @Override
    protected void initData()
    {
        // Without login info the window closes at once. A missing extra leaves it open with
        // nothing set up, so mChatIntent and mChatAdapter stay null.
        if (UCSChat.getUcsLoginInfoEntity() == null) {
            finish();
            return;
        }
        mChatIntent = getIntent().getParcelableExtra("extra_bean");
        if (mChatIntent == null) {
            return;
        }
        initChatIntent();
        initAdapter();
        initHead();
    }

    @Override
    public void doBeforeSetContentView(Bundle savedInstanceState) {
        super.doBeforeSetContentView(savedInstanceState);
        // Registered before the content view is set so the @Subscribe handlers below get events;
        // onDestroy unregisters.
        SDEventManager.register(this);
    }

    @Override
    protected void fitsSystemWindows() {
        // FLAG_SECURE keeps the window out of screenshots and screen recording, and the base
        // class's fitsSystemWindows handling is not run.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    protected void setStatusBarColor() {
        // On API 23 and above, content lays out under a transparent status bar with dark icons;
        // older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Restores the normal header: a back icon that finishes, empty title, only the left child
     * shown. cancelMultiSelectState reuses it to leave multi-select.
     */
    void initHead() {

        if (mChatIntent == null) {
            return;
        }

        mHeaderView.setHeaderLeftIcon(com.welrozo.voip.R.drawable.nav_back).setHeaderLeftText("")
                .setHeaderTitleText("")
                .setChildClickListener(new HeaderView.OnChildClickListener() {
                    @Override
                    public void onLeft() {
                        finish();
                    }

                    @Override
                    public void onRight1() {
                    }

                    @Override
                    public void onRight2() {
                    }
                });

        mHeaderView.initShowView(true, false, false, false);
    }

    /**
     * 定时任务
     */
    private Disposable mDisposable;

    /**
     * Each tick runs on the main thread over the adapter's live data. onSubscribe stores the
     * subscription in mDisposable so onPause and onDestroy can stop it, and errors and completion
     * are ignored.
     */
    private void initTimer() {
        Observable.interval(1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                    mDisposable = d;
            }

            @Override
            public void onNext(@io.reactivex.annotations.NonNull Long aLong) {
                if (mChatAdapter != null) {
                    List<ChatMessage> list = mChatAdapter.getData();
                    if (!SDTextUtil.isEmptyList(list)) {
                        ListIterator<ChatMessage> listIterator = list.listIterator();
                        boolean deletedMsg = false;//是否存在已读阅后即焚的消息
                        boolean updateUI = false;
                        ArrayList<String> msgIds = new ArrayList<>();
                        ArrayList<Long> times = new ArrayList<>();
                        while (listIterator.hasNext()) {
                            ChatMessage chatMessage = listIterator.next();
                            // An incoming, read message whose status is still 0 is queued with the
                            // current time and marked 2. It is reported only once, and nothing is
                            // queued while the uid is not positive.
                            if (UCSChat.getUid() > 0 && !chatMessage.isFromMe() && chatMessage.getNotifyReadStatus() == 0) {
                                if (chatMessage.isRead()) {
                                    msgIds.add(chatMessage.getMsgId());
                                    times.add(System.currentTimeMillis());
                                    chatMessage.setNotifyReadStatus(2);
                                }
                            }

                            // Read messages lose one second per tick. A rest time of 3 goes 2, 1,
                            // 0 over three ticks and is removed on the fourth. Removal goes
                            // through the iterator so the walk over the list stays valid.
                            if (chatMessage.isRead()) {
                                if (chatMessage.getRestShowTime() <= 0) { // 检查已读的当前气泡是否到阅读时间
                                    // 从列表移除
                                    listIterator.remove();
                                    deletedMsg = true;
                                } else { // 如果当前消息没有超过阅后即焚时间则减一秒
                                    chatMessage.setRestShowTime(chatMessage.getRestShowTime() - 1);
                                }
                                updateUI = true;
                            }
                        }
                        if (deletedMsg) {
                            // 保证数据库和UI显示一致性 如果UI上存在一条已读的消息，则数据库中一定有一条已读的消息，如果不存在，则进行清除操作
                            UCSSecretChat.getSecretMessageDao().clearOverMsg();
                        }
                        // Any read message has a changing countdown, so the whole list is redrawn
                        // rather than single rows.
                        if (updateUI) {
                            mChatAdapter.notifyDataSetChanged();
                        }

                        // Ids and times are sent in one batch; both lists were filled in the same
                        // order, so index i of each belongs to the same message.
                        if (mPresenter != null && !SDTextUtil.isEmptyList(msgIds)) {
                            mPresenter.notifyRead(msgIds, times);
                        }
                    }
                }
            }

            @Override
            public void onError(@io.reactivex.annotations.NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Pull-to-refresh is off and load-more is on. getMsgList leads to setMsgList, which fills the
     * adapter.
     */
    protected void initAdapter()
    {
        mChatAdapter = new SecretChatAdapter(mChatIntent, mPresenter);
        mChatAdapter.closeLoadAnimation();
        mChatAdapter.setEnableRefresh(false);
        mChatAdapter.setEnableLoadMore(true);
        mChatAdapter.setRecyclerView(mRVMsgList);
        swipeRefresh.setEnabled(false);
        mRVMsgList.setAdapter(mChatAdapter);
        mPresenter.getMsgList();
    }

    protected void initChatIntent()
    {
        // Runs before initAdapter in initData, so the presenter knows the session before the
        // adapter asks it for messages.
        mPresenter.initData(mChatIntent.getSessionId(), mChatIntent.getSessionType());
        mChatBottomView.setChatIntent(mChatIntent);
        mChatInputView.setChatIntent(mChatIntent);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initListener()
    {

        // The observer is keyed by this window, so it is registered only once, and onDestroy
        // removes it by the same key without touching a newer window's observer.
        if(!UCSSecretChat.getSecretChatObservable().isExistMsgDBObserverByKey(mMsgDBObserverKey)){
            UCSSecretChat.getSecretChatObservable().registerMsgDBObserver(mMsgDBObserverKey, new IMsgDBObserver() {
                @Override
                public void insertOrUpdate(SecretMessageEntity secretMsg) {
                    // A recall is stored over the message it takes back, under the same msgid.
                    if (secretMsg.getMessageType() == 201) {
                        // A recall changes an existing row's layout instead of adding a new row,
                        // and it is applied on the UI thread.
                        runOnUiThread(() -> recallMsg(secretMsg.getMsgId()));
                        return;
                    }
                    // doAddSendNewMsg posts the add to the UI thread, so this callback only
                    // prepares the message.
                    ChatMessage chatMessage = SecretMsgEntityHelper.secretMsgEntity2ChatMessage(secretMsg);

                    if (!SDEmptyUtils.isEmpty(mChatAdapter.getData())) {
                        // The time label is hidden when the message is within 2*60*1000*1000 =
                        // 120,000,000 units of the last listed one, in the units
                        // timeTo16LengthTime returns. A gap of 90,000,000 gives showTime 0. A
                        // negative last time always shows the label, and an empty list leaves
                        // showTime untouched.
                        long newerSendTime = UCSTextUtils.timeTo16LengthTime(mChatAdapter.getData().get(mChatAdapter.getData().size() - 1).getTime());
                        if (newerSendTime >= 0 &&
                                Math.abs(UCSTextUtils.timeTo16LengthTime(chatMessage.getTime()) - newerSendTime) <= 2 * 60 * 1000 * 1000L) {
                            chatMessage.setShowTime(0L);
                        }else{
                            chatMessage.setShowTime(UCSTextUtils.timeTo16LengthTime(chatMessage.getTime()));
                        }
                    }

                    doAddSendNewMsg(chatMessage);
                }

                @Override
                public void msgDeleted() {

                }

                @Override
                public void sendSecretMsgRead(String msgId) {

                }
            });
        }

        mChatAdapter.setOnRefreshBaseUIListener(new OnRefreshBaseUIListener() {
            @Override
            public void onUIUnRead() {
            }

            @Override
            public void onUIBottomNewMsg(String msgId) {
            }

            @Override
            public void onUIForward() {
                if (mChatInputView != null) {
                    mChatAdapter.getMultipleSelectMap().clear();
                    mChatInputView.showBottomSelect(true);
                }
                setHeaderMultiState();
            }

        });

        KeyboardUtil.attach(this, mChatBottomView, isVisible -> {
        });
        // Touching the list hides the panel and keyboard. Returning false leaves the touch to the
        // list, so scrolling still works.
        mRVMsgList.setOnTouchListener((v, event) -> {
            KPSwitchConflictUtil.hidePanelAndKeyboard(mChatBottomView);
            return false;
        });

        // Turning the screen off closes the chat window.
        mScreenListener = new ScreenListener(this);
        mScreenListener.begin(new ScreenListener.ScreenStateListener() {
            @Override
            public void onScreenOff() {
                finish();
            }

            @Override
            public void onScreenOn() {

            }

            @Override
            public void onUserPresent() {

            }
        });
    }

    private ScreenListener mScreenListener;

    private void setHeaderMultiState()
    {
        // The header shows Cancel text with no icon, and its left click leaves multi-select
        // instead of finishing.
        mHeaderView.setHeaderLeftText(R.string.cancel).setHeaderLeftIcon(null)
                .initShowView(true, false, false, false).setChildClickListener(new HeaderView.OnChildClickListener() {

            @Override
            public void onLeft() {
                cancelMultiSelectState();
            }

            @Override
            public void onRight1() {
            }

            @Override
            public void onRight2() {
            }
        });
    }

    /**
     * 隐藏多选状态
     */
    @Override
    public void cancelMultiSelectState() {
        // Clears the flag, restores the header, redraws and hides the select bar. The selection
        // set itself is cleared only when multi-select is entered again.
        mChatAdapter.isShowMultiSelect = false;
        initHead();
        mChatAdapter.notifyDataSetChanged();
        if (mChatInputView != null) {
            mChatInputView.showBottomSelect(false);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Existing rows are redrawn on return before the countdown timer restarts.
        if (mChatAdapter != null && !SDEmptyUtils.isEmpty(mChatAdapter.getData())) {
            mChatAdapter.notifyDataSetChanged();
        }

        // A new timer starts on each resume, and onPause disposes the old one, so countdowns pause
        // while the window is in the background.
        initTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        UCSChat.getUCSAudioPlayManager().stopPlay();
        // Removes the send observer registered under this session id.
        UCSSecretChat.getSecretChatObservable().unregisterSendSecretMsgObserver(mChatIntent.getSessionId());

        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On back release, multi-select is left first. Otherwise an open bottom panel is hidden.
        // Only when neither applies does the default back handling run.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (mChatAdapter != null && mChatAdapter.isShowMultiSelect) {
                    mChatAdapter.isShowMultiSelect = false;
                    mChatInputView.dispatchKeyEvent();
                    mChatAdapter.notifyDataSetChanged();
                    return true;
                } else {
                    if (mChatBottomView.getVisibility() == View.VISIBLE) {
                        KPSwitchConflictUtil.hidePanelAndKeyboard(mChatBottomView);
                        return true;
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Request 1 is the camera photo, whose path comes from the bottom view. It goes on to
            // hide the bottom view even when data is null. Every other code returns early without
            // data.
            if (requestCode == 1) {
                mPresenter.sendImageMsg(mChatBottomView.getCameraNewPhotoPath(),false);
            } else if (data == null) {
                return;
            }

            mChatInputView.hideBottomView(false);
            // 7 sends a picked video, and 2 sends paths from the Matisse picker with its
            // original-size flag. 255 closes the window.
            switch (requestCode) {
                case 7://选择视频
                    mPresenter.sendVideoMsg(data);
                    break;
                case 2://选择图片
                    List<String> selectedPaths = Matisse.obtainPathResult(data);
                    boolean isOriginal = Matisse.obtainOriginalState(data);
                    mPresenter.sendImageMsg(selectedPaths, isOriginal);
                    break;

                case 255:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns the adapter's own set, so callers see and change the live selection.
     */
    public Set<ChatMessage> getSelectMap() {
        return mChatAdapter.getMultipleSelectMap();
    }

    /**
     * Runs on the UI thread. A message the adapter already holds is ignored, so a repeated
     * observer callback adds no duplicate row. Otherwise it is appended and the list scrolls to
     * it.
     */
    private void doAddSendNewMsg(ChatMessage chatMessage) {
        runOnUiThread(() -> {
            if (mChatAdapter.containMsg(chatMessage)) {
                return;
            }
            mChatAdapter.addData(chatMessage);
            mChatAdapter.scrollToBottom();
        });
    }

    /**
     * Type 1 leaves multi-select, -1 empties the list for the matching session, and 2 closes the
     * window for the matching session. Other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshChatAdapterEvent event)
    {
        if (event == null) {
            return;
        }
        switch (event.getEventType())
        {
            case 1:
                if (mChatAdapter != null) {
                    mChatAdapter.isShowMultiSelect = false;
                    mChatAdapter.notifyDataSetChanged();
                }
                if (mChatInputView != null) {
                    mChatInputView.showBottomSelect(false);
                }
                break;
            case -1:
                if (mChatIntent != null && mChatIntent.getSessionId() == event.getSessionId() && mChatAdapter != null) {
                    mChatAdapter.removeAll();
                }
                break;
            case 2:
                if (mChatIntent != null && event.getSessionId() == mChatIntent.getSessionId()) {
                    finish();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScrollToBottomEvent event) {
    }

    /**
     * A "tips" row is put at index 0 unless the list already starts with one, so reloads don't
     * stack tips rows. An empty list ends up holding only the tips row.
     */
    @Override
    public void setMsgList(List<ChatMessage> list) {
        runOnUiThread(() -> {
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setMsgId("tips");
            chatMessage.setViewType(R.layout.secret_chatting_item_tips);
            if (SDEmptyUtils.isEmpty(list) || !SDEmptyUtils.isEmpty(list) && !list.get(0).getMsgId().equals("tips")) {
                list.add(0, chatMessage);
            }
            if (mChatAdapter != null) {
                mChatAdapter.setNewData(list);
            }
        });
    }

    @Override
    public void removeMsg(String msgId) {
        // Works on the adapter's backing list and notifies each removal by position, so only
        // matching rows animate out.
        List<ChatMessage> list = mChatAdapter.getData();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getMsgId().equals(msgId)) {
                list.remove(list.get(i));
                mChatAdapter.notifyItemRemoved(i);
            }
        }
    }

    @Override
    public void setValidTime(long validTime) {
        mValidTime = validTime;
    }

    @Override
    public void recallMsg(String msgId) {
        List<ChatMessage> list = mChatAdapter.getData();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getMsgId().equals(msgId)) {
                list.get(i).setViewType(R.layout.chatting_item_to_recall);
            }
        }
        mChatAdapter.notifyDataSetChanged();
    }

    @Override
    public void finish() {
        // Every finish path, such as screen off, the header back button or a close event, hides
        // the soft keyboard first.
        SDKeyboardUtils.hideSoftInput(this);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Teardown order: presenter, adapter listeners, timer, screen listener, this window's own
        // database observer, Glide memory cache, event bus and audio download observers.
        if (mPresenter != null) {
            mPresenter.onDestroy(this);
        }

        if (mChatAdapter != null) {
            mChatAdapter.setOnRefreshBaseUIListener(null);
            mChatAdapter.setOnRefreshGroupUIListener(null);
        }

        if (mDisposable != null) {
            if (!mDisposable.isDisposed())
                mDisposable.dispose();
            mDisposable = null;
        }
        mScreenListener.unregisterListener();
        UCSSecretChat.getSecretChatObservable().unregisterMsgDBObserver(mMsgDBObserverKey);
        Glide.get(this).clearMemory();
        SDEventManager.unregister(this);
        UCSChat.getUCSAudioDownloadManager().clearAllObserver();
        super.onDestroy();
    }


}
