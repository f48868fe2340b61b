/*
 * SwipeRefreshLayout with the constructors for creation in code and for XML inflation; it adds no
 * behaviour of its own.
 */
package com.welrozo.im.module.chat.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The pull-to-refresh layout around the chat message lists.
 */
public class BaseSwipRefreshView extends SwipeRefreshLayout {

    public BaseSwipRefreshView(Context context) {
        super(context);
    }

    public BaseSwipRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
