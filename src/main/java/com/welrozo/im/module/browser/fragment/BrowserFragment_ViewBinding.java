/*
 * Looks up the four views of the browser layout and stores them in the fragment's fields when
 * bound, then nulls them on unbind so the fragment holds no views after that.
 */
package com.welrozo.im.module.browser.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.simba.activity.R;

import com.tencent.smtt.sdk.WebView;

/**
 * Binds the header views and the web view of the browser fragment.
 */
public class BrowserFragment_ViewBinding implements Unbinder {
  private BrowserFragment target;

  @UiThread
  public BrowserFragment_ViewBinding(BrowserFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing from the layout or its view has another
    // type, so the layout must keep all four views.
    target.mRlHeader = Utils.findRequiredViewAsType(source, R.id.mRlHeader, "field 'mRlHeader'", RelativeLayout.class);
    target.mTvHeaderLeft = Utils.findRequiredViewAsType(source, R.id.mTvHeaderLeft, "field 'mTvHeaderLeft'", TextView.class);
    target.mTvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.mTvHeaderTitle, "field 'mTvHeaderTitle'", TextView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.mWebView, "field 'mWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BrowserFragment target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlHeader = null;
    target.mTvHeaderLeft = null;
    target.mTvHeaderTitle = null;
    target.mWebView = null;
  }
}
