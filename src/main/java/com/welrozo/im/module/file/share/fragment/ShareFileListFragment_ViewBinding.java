/*
 * Connects the list fragment's no-file view, RecyclerView and refresh layout to views in the
 * inflated layout, and sets all three fields back to null on unbind.
 */
package com.welrozo.im.module.file.share.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.simba.activity.R;

import com.welrozo.im.widget.UCSEasyRefreshLayout;

public class ShareFileListFragment_ViewBinding implements Unbinder {
    private ShareFileListFragment target;

    @UiThread
    public ShareFileListFragment_ViewBinding(ShareFileListFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // string names the field in that error.
        target.mLLNotFile = Utils.findRequiredViewAsType(source, R.id.mLLNotFile, "field 'mLLNotFile'", LinearLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mEasyRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mEasyRefreshLayout, "field 'mEasyRefreshLayout'", UCSEasyRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ShareFileListFragment target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLLNotFile = null;
        target.mRecyclerView = null;
        target.mEasyRefreshLayout = null;
    }
}
