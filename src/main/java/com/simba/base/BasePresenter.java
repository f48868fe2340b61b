/*
 * Presenter base that observes its owner's lifecycle; on ON_DESTROY it unregisters itself and
 * calls release, which subclasses override to drop their work.
 */
package com.simba.base;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * Presenter bound to the lifecycle of its owner: it releases itself when the owner is destroyed.
 */
public class BasePresenter<V> implements IPresenter, LifecycleObserver {

    protected LifecycleOwner mLifecycleOwner;
    protected V mView;

    public BasePresenter(LifecycleOwner lifecycleOwner, V view) {
        mLifecycleOwner = lifecycleOwner;
        mView = view;
        // A null owner is allowed, but then release is not called automatically.
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().addObserver(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(LifecycleOwner owner) {
        owner.getLifecycle().removeObserver(this);
        release();
    }

    @Override
    public void release() {
    }
}
