package com.welrozo.im.module.newteleconference.ui.fragment.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.welrozo.im.module.newteleconference.presenter.AbsPresenter;

/**
 * Fragment with a presenter, made when the fragment is created; the subclass inflates its layout,
 * attaches the presenter and loads its data.
 */
public abstract class AbsMvpFragment<V, P extends AbsPresenter<V>> extends Fragment {

    protected P mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = initPresenter();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fetchData();
    }

    protected abstract int initLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    /**
     * Loads remote data once the host activity is created.
     */
    protected abstract void fetchData();

    protected abstract P initPresenter();
}
