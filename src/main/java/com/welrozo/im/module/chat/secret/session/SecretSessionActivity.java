/*
 * Shows the secret-chat session list and keeps it current. Every refresh source posts true to the
 * LiveData in SecreteSessionModel: the session-list and message database observers, each onResume,
 * and a one-second timer that spots read messages past their destroy time. The single LiveData
 * observer then runs on the main thread, calls the message DAO's clearOverMsg and replaces the
 * adapter data with the presenter's list. The window is marked secure, and the activity finishes
 * when the screen turns off or a CloseSessionEvent arrives. onDestroy posts NotifyHasReadEvent and
 * removes every listener the activity added.
 */
package com.welrozo.im.module.chat.secret.session;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.simba.activity.R;

import com.simba.base.BaseActivity;
import com.simba.base.eventbus.SDEventManager;
import com.simba.base.utils.SDTextUtil;
import com.simba.base.widget.HeaderView;
import com.welrozo.im.module.chat.secret.event.CloseSessionEvent;
import com.welrozo.im.module.chat.secret.event.NotifyHasReadEvent;
import com.welrozo.im.module.chat.secret.helper.ScreenListener;
import com.welrozo.im.module.chat.secret.introduce.SecretChatIntroduceActivity;
import com.welrozo.im.module.chat.secret.session.adapter.SecretSessionAdapter;
import com.welrozo.im.module.chat.secret.session.presenter.SecretSessionContract;
import com.welrozo.im.module.chat.secret.session.presenter.SecretSessionPresenter;
import com.welrozo.im.module.contacts.choose.ChooseToChatActivity;
import com.welrozo.secret.chat.UCSSecretChat;
import com.welrozo.secret.chat.observer.IMsgDBObserver;
import com.welrozo.secret.chat.storage.db.entity.SecretMessageEntity;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 秘密チャットの会話リスト。
 */

public class SecretSessionActivity extends BaseActivity<SecretSessionPresenter> implements SecretSessionContract.SecretSessionView {
    /**
     * Key for both database observer registrations. Every instance of this activity shares it, so
     * registering, checking and unregistering all address the same slot.
     */
    private static final String TAG = SecretSessionActivity.class.getSimpleName() + "_";
    @BindView(R.id.mHeaderView)
    HeaderView mHeaderView;
    @BindView(R.id.mRVSession)
    RecyclerView mRVSession;
    private SecretSessionAdapter mSecretSessionAdapter;
    /**
     * Holds the refresh LiveData. It is created in initPresenter, so initPresenter must run before
     * initListener dereferences it.
     */
    private SecreteSessionModel mDataModel;

    public static void startThisActivity(Context context) {
        Intent intent = new Intent(context, SecretSessionActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new SecretSessionPresenter(this, this);
        mDataModel = ViewModelProviders.of(this).get(SecreteSessionModel.class);
    }

    @SuppressLint("InflateParams")
    @Override
    protected void initView() {
        mHeaderView
                .setHeaderLeftText(R.string.close)
                .setHeaderTitleText(R.string.secret_chat)
                .setHeaderRight1Icon(R.drawable.icon_arrow_up_normal)
                .initShowView(true, false, true, false)
                .setChildClickListener(new HeaderView.OnChildClickListener() {
                    @Override
                    public void onLeft() {
                        onBackPressed();
                    }

                    @Override
                    public void onRight1() {
                        selectFriend();
                    }

                    @Override
                    public void onRight2() {

                    }
                });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRVSession.setLayoutManager(linearLayoutManager);
        // Starts with no data; the refresh observer fills the list, and while it is empty the
        // adapter shows emptyView with its introduction and start-chat actions.
        mSecretSessionAdapter = new SecretSessionAdapter(null);
        View emptyView = getLayoutInflater().inflate(R.layout.empty_secret_session, null, false);
        emptyView.findViewById(R.id.mTVKnowDetail)
                .setOnClickListener(v -> SecretChatIntroduceActivity.startThisActivity(getActivity()));
        emptyView.findViewById(R.id.mTVStartSecretChat)
                .setOnClickListener(v -> selectFriend());
        mSecretSessionAdapter.setEmptyView(emptyView);
        mRVSession.setAdapter(mSecretSessionAdapter);
    }

    /**
     * Opens the contact picker; both the header's right button and the empty view's start button
     * use it.
     */
    private void selectFriend() {
        ChooseToChatActivity.startThisActivity(SecretSessionActivity.this);
    }

    @Override
    protected void fitsSystemWindows() {
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public void initListener() {
        SDEventManager.register(this);
        //会話リストのリスナーを登録します。
        UCSSecretChat.getSecretChatObservable()
                .registerSessionListDBObserver(TAG, () -> mDataModel.getmNeedToRefresh().postValue(true));
        //メッセージ状態のリスナーを登録します。
        if (!UCSSecretChat.getSecretChatObservable().isExistMsgDBObserverByKey(TAG)) {
            // Added only when no message observer exists under TAG, so an existing registration is
            // kept. All three callbacks just request a refresh through postValue, which may be
            // called off the main thread.
            UCSSecretChat.getSecretChatObservable().registerMsgDBObserver(TAG, new IMsgDBObserver() {
                @Override
                public void insertOrUpdate(SecretMessageEntity message) {
                    mDataModel.getmNeedToRefresh().postValue(true);
                }

                @Override
                public void sendSecretMsgRead(String msgId) {
                    mDataModel.getmNeedToRefresh().postValue(true);
                }

                @Override
                public void msgDeleted() {
                    mDataModel.getmNeedToRefresh().postValue(true);
                }
            });
        }

        // onScreenOff finishes the activity, so the list never stays open behind a turned-off
        // screen; the other callbacks do nothing.
        mScreenListener = new ScreenListener(this);
        mScreenListener.begin(new ScreenListener.ScreenStateListener() {
            @Override
            public void onScreenOn() {

            }

            @Override
            public void onScreenOff() {
                finish();
            }

            @Override
            public void onUserPresent() {

            }
        });
        // All refresh requests meet here on the main thread. postValue calls made before this
        // observer runs collapse into one delivery of the latest value, so a burst of database
        // changes causes a single reload.
        mDataModel.getmNeedToRefresh().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean needToRefresh) {
                // Only true is posted in this class; on true, the DAO's clearOverMsg runs first
                // and the presenter's reloaded list then replaces the adapter data.
                if (needToRefresh) {
                    //情報を削除します。
                    UCSSecretChat.getSecretMessageDao().clearOverMsg();
                    //会話リストを読み込んで、アダプターに設定します。
                    mSecretSessionAdapter.setNewData(mPresenter.loadSessionList());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the foreground and restarts the expiry timer that onPause
        // stopped.
        mDataModel.getmNeedToRefresh().postValue(true);
        initTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the timer while in the background; onResume creates a new one, so ticks only run
        // while the activity is resumed.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    private Disposable mDisposable;

    /**
     * Ticks first after 100 ms and then every 1,000 ms, delivered on an io thread. Each tick looks
     * for an expired row and only requests a refresh; it never changes the adapter itself.
     */
    private void initTimer() {
        Observable.interval(100, 1000, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .subscribe(new io.reactivex.Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        if (mSecretSessionAdapter != null) {
                            List<SecretSessionBean> data = mSecretSessionAdapter.getData();
                            if (SDTextUtil.isEmptyList(data)) {
                                return;
                            }
                            boolean hasDestroyedData = false;
                            long curTime = System.currentTimeMillis();
                            for (SecretSessionBean sessionBean : data) {
                                // A session whose messages were cleared carries no message
                                // entity, and has nothing to expire.
                                SecretMessageEntity messageEntity = sessionBean.getMessageEntity();
                                // A row qualifies when its message is read and its destroy time is
                                // earlier than now. For example, a read message with destroyTime
                                // 10,000 checked at 10,500 triggers a refresh, while an unread
                                // message never does. One match is enough, so the loop stops
                                // there.
                                if (messageEntity != null && messageEntity.getIsRead() && messageEntity.getDestroyTime() < curTime) {
                                    hasDestroyedData = true;
                                    break;
                                }
                            }
                            // Nothing is posted when no message has expired, so an idle list is
                            // not reloaded every second.
                            if (hasDestroyedData) {
                                mDataModel.getmNeedToRefresh().postValue(true);
                            }
                        }
                    }

                    // An error ends this subscription, so no further ticks arrive until the next
                    // onResume starts a new timer.
                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Any CloseSessionEvent posted on the event bus closes this list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseSessionEvent event) {
        finish();
    }


    private ScreenListener mScreenListener;

    @Override
    protected void onDestroy() {
        // NotifyHasReadEvent is posted while still registered, before the bus registration is
        // removed.
        SDEventManager.post(new NotifyHasReadEvent());
        SDEventManager.unregister(this);
        //会話リストのリスナーを登録解除します。
        UCSSecretChat.getSecretChatObservable().unregisterSessionListDBObserver(TAG);
        //メッセージ状態のリスナーを登録解除します。
        UCSSecretChat.getSecretChatObservable().unregisterMsgDBObserver(TAG);
        // Removes the screen-state listener; mScreenListener is only set in initListener, so that
        // method must have run.
        mScreenListener.unregisterListener();
        // Disposes the timer if onPause has not already done so, then drops the reference.
        if (mDisposable != null) {
            if (!mDisposable.isDisposed()) {
                mDisposable.dispose();
            }
            mDisposable = null;
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_secret_session;
    }

    @Override
    protected void initData() {
    }
}
