package com.simba.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.simba.base.widget.SwipeBackLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's screens: sets the layout, binds ButterKnife, then runs the presenter, view,
 * data and listener steps in that order. The content sits in a {@link SwipeBackLayout}, so a swipe
 * from the left edge closes the screen unless the screen turns it off.
 */
public abstract class BaseActivity<P extends IPresenter> extends AppCompatActivity {

    protected P mPresenter;
    private Unbinder mUnbinder;
    private SwipeBackLayout mSwipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doBeforeSetContentView(savedInstanceState);
        setContentView(getLayoutId());
        mSwipeBackLayout = new SwipeBackLayout(this);
        ViewGroup content = findViewById(android.R.id.content);
        View page = content.getChildAt(0);
        content.removeView(page);
        mSwipeBackLayout.addView(page);
        content.addView(mSwipeBackLayout);
        mUnbinder = ButterKnife.bind(this);
        fitsSystemWindows();
        setStatusBarColor();
        initPresenter();
        initView();
        initData();
        initListener();
    }

    protected void doBeforeSetContentView(Bundle savedInstanceState) {
    }

    protected void fitsSystemWindows() {
    }

    protected void setStatusBarColor() {
    }

    protected abstract int getLayoutId();

    protected abstract void initPresenter();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    public Activity getActivity() {
        return this;
    }

    /**
     * The name under which this page is recorded, or null for a page that is not recorded.
     */
    public String getPageRecordTag() {
        return null;
    }

    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackLayout.setEnableGesture(enable);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }
}
