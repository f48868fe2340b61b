package com.welrozo.im.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.ajguan.library.EasyRefreshLayout;

import cn.simba.activity.R;

/**
 * The app's pull-to-refresh list layout, in the app's colour.
 */
public class UCSEasyRefreshLayout extends EasyRefreshLayout {

    public UCSEasyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorSchemeResources(R.color.colorPrimary);
    }
}
