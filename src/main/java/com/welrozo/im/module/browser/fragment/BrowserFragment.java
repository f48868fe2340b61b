package com.welrozo.im.module.browser.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.simba.activity.R;

import com.simba.base.BaseFragment;
import com.simba.base.IPresenter;
import com.simba.base.utils.SDTextUtil;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.welrozo.im.module.browser.bean.request.NavigateToRequest;

/**
 * A web page screen: a header (a left title that goes back, and the title) over an X5 web view.
 * Its layout also holds the mRVEnterprise list, gone until a subclass shows it over the page.
 */
public class BrowserFragment<P extends IPresenter> extends BaseFragment<P> {

    private static final String KEY_REQUEST = "navigate_request";
    private static final String KEY_HIDE_HEADER = "hide_header";
    private static final String KEY_LOAD_ON_START = "load_on_start";

    @BindView(R.id.mRlHeader) RelativeLayout mRlHeader;
    @BindView(R.id.mTvHeaderLeft) TextView mTvHeaderLeft;
    @BindView(R.id.mTvHeaderTitle) TextView mTvHeaderTitle;
    @BindView(R.id.mWebView) WebView mWebView;

    /**
     * Arguments of a browser fragment: the request, whether the header is hidden, and whether the
     * request's url is loaded when the view is made (otherwise the owner loads pages with loadUrl).
     */
    public Bundle getInitBundle(NavigateToRequest request, boolean hideHeader, boolean loadOnStart) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_REQUEST, request);
        bundle.putBoolean(KEY_HIDE_HEADER, hideHeader);
        bundle.putBoolean(KEY_LOAD_ON_START, loadOnStart);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_browser;
    }

    @Override
    protected void initPresenter() {
        // A plain page has no presenter.
    }

    @Override
    protected void initView() {
        mRlHeader.setVisibility(requireArguments().getBoolean(KEY_HIDE_HEADER) ? View.GONE : View.VISIBLE);
        mTvHeaderTitle.setText(getRequest().getTitle());
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links open in this web view rather than in another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                onPageTitle(title);
            }
        });
    }

    /**
     * The header shows the title of the page loaded.
     */
    protected void onPageTitle(String title) {
        mTvHeaderTitle.setText(title);
    }

    @Override
    protected void initData() {
        String url = getRequest().getUrl();
        if (requireArguments().getBoolean(KEY_LOAD_ON_START) && !SDTextUtil.isEmpty(url)) {
            loadUrl(url);
        }
    }

    @Override
    protected void initListener() {
        mTvHeaderLeft.setOnClickListener(view -> {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            }
        });
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    private NavigateToRequest getRequest() {
        return (NavigateToRequest) requireArguments().getSerializable(KEY_REQUEST);
    }
}
