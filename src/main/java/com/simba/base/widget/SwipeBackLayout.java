/*
 * A down within mEdgeSize of the left edge arms a swipe: mDownX keeps its x, or -1 when no swipe
 * is armed, and both touch handlers read it. Once the finger is more than mEdgeSize right of that
 * point, the layout takes the events, slides its first child and decides on release.
 */
package com.simba.base.widget;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds a screen's content; a drag from the left edge moves the content along and, past a third
 * of the width, closes the screen.
 */
public class SwipeBackLayout extends FrameLayout {

    private final Activity mActivity;
    private final float mEdgeSize;
    private boolean mEnableGesture = true;
    private float mDownX = -1;

    public SwipeBackLayout(Activity activity) {
        super(activity);
        mActivity = activity;
        // 20 dp in pixels, e.g. 60 px at density 3; used both as the edge width and as the drag
        // distance before the layout takes over.
        mEdgeSize = 20 * activity.getResources().getDisplayMetrics().density;
    }

    public void setEnableGesture(boolean enable) {
        mEnableGesture = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = mEnableGesture && ev.getX() <= mEdgeSize ? ev.getX() : -1;
        }
        return mDownX >= 0 && ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getX() - mDownX > mEdgeSize;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDownX < 0 || getChildCount() == 0) {
            return super.onTouchEvent(ev);
        }
        View content = getChildAt(0);
        // Clamped at 0 so dragging back past the start never moves the content left.
        float dx = Math.max(0, ev.getX() - mDownX);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationX(dx);
                break;
            case MotionEvent.ACTION_UP:
                // For example, on a layout 1080 px wide, a release more than 360 px from the start
                // closes the screen.
                if (dx > getWidth() / 3f) {
                    mActivity.finish();
                } else {
                    content.setTranslationX(0);
                }
                mDownX = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                content.setTranslationX(0);
                mDownX = -1;
                break;
        }
        return true;
    }
}
