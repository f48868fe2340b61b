package com.welrozo.im.module.browser.fragment;

import android.view.View;

import com.simba.base.IPresenter;

/**
 * A browser fragment shown as a tab of home. Its header title can carry a direction arrow and a
 * click action; a double tap on its tab reloads the page.
 */
public class MainBrowserFragment<P extends IPresenter> extends BrowserFragment<P> {

    /**
     * On the workbench the header keeps the title the app sets instead of the page's title.
     */
    private boolean mIsWorkbench;

    @Override
    protected void initView() {
        super.initView();
        initHeadView();
    }

    /**
     * Base header of a tab: no arrow and a title that is not clickable.
     */
    protected void initHeadView() {
        setTvDirectionImg(0);
        setHeaderTitleOnClickListener(null);
    }

    protected void showHeaderTitleLeft(boolean show) {
        mTvHeaderLeft.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    protected void setWorkbench(boolean isWorkbench) {
        mIsWorkbench = isWorkbench;
    }

    @Override
    protected void onPageTitle(String title) {
        if (!mIsWorkbench) {
            super.onPageTitle(title);
        }
    }

    /**
     * Puts the arrow right of the title; 0 shows none.
     */
    protected void setTvDirectionImg(int resId) {
        mTvHeaderTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }

    /**
     * Null leaves the title not clickable.
     */
    protected void setHeaderTitleOnClickListener(View.OnClickListener listener) {
        mTvHeaderTitle.setOnClickListener(listener);
        mTvHeaderTitle.setClickable(listener != null);
    }

    protected void setHeaderTitleText(String text) {
        mTvHeaderTitle.setText(text);
    }

    public void onDoubleClickTab() {
        mWebView.reload();
    }
}
