package com.welrozo.im.module.session.adapter;

import android.view.View;

import androidx.annotation.IdRes;

import com.chad.library.adapter.base.BaseViewHolder;
import com.simba.base.widget.bubbleview.QBadgeView;

/**
 * A row holder that can carry one unread badge.
 */
public class BaseViewHolderWithBadge extends BaseViewHolder {

    private QBadgeView mBadgeView;

    public BaseViewHolderWithBadge(View view) {
        super(view);
    }

    /**
     * The row's badge, made and bound to the view with this id on the first call; later calls
     * return the same badge. Null when the row has no such view.
     */
    public QBadgeView bindTarget(@IdRes int viewId) {
        if (mBadgeView == null) {
            View target = getView(viewId);
            if (target == null) {
                return null;
            }
            mBadgeView = new QBadgeView(itemView.getContext());
            mBadgeView.bindTarget(target);
        }
        return mBadgeView;
    }
}
