package com.simba.base.widget.swiptemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A list row whose first child is the content and whose second child is the right menu, laid out
 * just past the right edge. Dragging the row left reveals the menu; on release it opens fully when
 * more than half of it shows and closes otherwise.
 */
public class EasySwipeMenuLayout extends ViewGroup {

    private final int mTouchSlop;
    private boolean mCanLeftSwipe = true;
    private float mDownX;
    private float mDownY;
    private int mDownScrollX;
    private boolean mSwiping;

    public EasySwipeMenuLayout(Context context) {
        this(context, null);
    }

    public EasySwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** False stops left drags from opening the menu. */
    public void setCanLeftSwipe(boolean canLeftSwipe) {
        mCanLeftSwipe = canLeftSwipe;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        View content = getChildAt(0);
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int height = resolveSize(content.getMeasuredHeight(), heightMeasureSpec);
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(getChildMeasureSpec(widthMeasureSpec, 0, child.getLayoutParams().width),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = getChildAt(0);
        content.layout(0, 0, getWidth(), content.getMeasuredHeight());
        if (getChildCount() > 1) {
            View menu = getChildAt(1);
            menu.layout(getWidth(), 0, getWidth() + menu.getMeasuredWidth(), getHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        return mSwiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        if (mSwiping && getChildCount() > 1) {
            int menuWidth = getChildAt(1).getWidth();
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
                int x = mDownScrollX - (int) (ev.getX() - mDownX);
                scrollTo(Math.max(0, Math.min(menuWidth, x)), 0);
            }
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                scrollTo(getScrollX() > menuWidth / 2 ? menuWidth : 0, 0);
                mSwiping = false;
            }
        }
        // Kept from the down on, so a drag that starts where no child takes it still swipes.
        return true;
    }

    /** Notes where a touch began and starts swiping once it moves sideways far enough. */
    private void track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDownScrollX = getScrollX();
                mSwiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                boolean sideways = Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY);
                // A left drag needs left swipe on; a right drag only closes an open menu.
                if (!mSwiping && sideways && (dx < 0 ? mCanLeftSwipe : mDownScrollX > 0)) {
                    mSwiping = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
    }

    /** A row taken off the list comes back closed. */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        scrollTo(0, 0);
    }
}
