/*
 * Turns a named request into a typed answer: a pool thread calls UCSClient, Gson parses the
 * returned JSON into the given type, and the result or any thrown error is posted to the main
 * looper. The owner's lifecycle is checked at delivery time on the main thread, so an answer is
 * dropped only if the owner is destroyed by then, and a null owner always gets it.
 */
package com.welrozo.im.sdk.action;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.welrozo.im.sdk.IResultReceiver;
import com.welrozo.im.sdk.UCSClient;

import java.lang.reflect.Type;
import java.util.concurrent.Executor;

/**
 * Runs a module's requests on its task pool and answers on the main thread, unless the owner,
 * when given, is destroyed by then.
 */
public abstract class AActionWrapper {

    private final Executor mPool;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    protected AActionWrapper(Executor pool) {
        mPool = pool;
    }

    public <T> void request(LifecycleOwner owner, String func, Object args, Type type, IResultReceiver<T> receiver) {
        mPool.execute(() -> {
            try {
                T result = new Gson().fromJson(UCSClient.getInstance().request(func, args), type);
                answer(owner, () -> receiver.complete(result));
            } catch (Throwable e) {
                answer(owner, () -> receiver.onException(e));
            }
        });
    }

    private void answer(LifecycleOwner owner, Runnable answer) {
        mMainHandler.post(() -> {
            if (owner == null || owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                answer.run();
            }
        });
    }
}
