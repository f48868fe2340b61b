/*
 * Connects the search fragment's RecyclerView and empty-result TextView to views in the inflated
 * layout, and sets both fields back to null on unbind.
 */
package com.welrozo.im.module.file.share.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.simba.activity.R;

public class SearchShareFileListFragment_ViewBinding implements Unbinder {
    private SearchShareFileListFragment target;

    @UiThread
    public SearchShareFileListFragment_ViewBinding(SearchShareFileListFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // string names the field in that error.
        target.mRVSearch = Utils.findRequiredViewAsType(source, R.id.mRVSearch, "field 'mRVSearch'", RecyclerView.class);
        target.mTVNotSearchResult = Utils.findRequiredViewAsType(source, R.id.mTVNotSearchResult, "field 'mTVNotSearchResult'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchShareFileListFragment target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRVSearch = null;
        target.mTVNotSearchResult = null;
    }
}
