package com.welrozo.im.manager;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * Transfers files one at a time, in the order queued, each by an HTTP call made when it is queued,
 * so cancelling by its key stops it whether it runs or waits. Observers hear each step on the main
 * thread.
 */
public abstract class UCSTransferManager<O> {

    protected interface Step<O> {
        void tell(O observer);
    }

    protected final OkHttpClient mClient = new OkHttpClient();
    private final ExecutorService mQueue = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<O> mObservers = new CopyOnWriteArrayList<>();
    private final Map<String, Call> mCalls = new ConcurrentHashMap<>();

    public void addObserver(O observer) {
        mObservers.add(observer);
    }

    public void removeObserver(O observer) {
        mObservers.remove(observer);
    }

    protected void queue(String key, Call call, Runnable transfer) {
        mCalls.put(key, call);
        mQueue.execute(() -> {
            transfer.run();
            mCalls.remove(key, call);
        });
    }

    protected void cancel(String key) {
        Call call = mCalls.remove(key);
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * On the main thread: sets the task's state, then tells every observer the step.
     */
    protected void tell(Runnable setState, Step<O> step) {
        mMainHandler.post(() -> {
            setState.run();
            for (O observer : mObservers) {
                step.tell(observer);
            }
        });
    }
}
