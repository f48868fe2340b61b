// Stand-in for the page indicator of a ViewPager indicator library, written from the app's
// callers: a row of dots under a ViewPager, one per page, the current page's dot darker.
package com.flyco.pageindicator.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Draws one centred dot per page of the attached ViewPager, with the current page's dot darker,
 * and redraws when the page changes. In this stub the dot size, gap and colours are fixed, while
 * the library's indicator reads them from XML attributes, which this stub ignores.
 */
public class FlycoPageIndicaor extends View {

    private static final int COLOR_SELECTED = 0xFF757575;
    private static final int COLOR_UNSELECTED = 0xFFD6D6D6;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDotSize;
    private final float mDotGap;
    private ViewPager mViewPager;

    public FlycoPageIndicaor(Context context) {
        this(context, null);
    }

    public FlycoPageIndicaor(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mDotSize = 6 * density;
        mDotGap = 8 * density;
    }

    /**
     * Shows the pager's pages, the adapter already set; the dots follow page changes.
     */
    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = pageCount();
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * mDotSize + Math.max(0, count - 1) * mDotGap);
        int height = (int) (getPaddingTop() + getPaddingBottom() + mDotSize);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = pageCount();
        if (count == 0) {
            return;
        }
        float rowWidth = count * mDotSize + (count - 1) * mDotGap;
        float x = (getWidth() - rowWidth) / 2 + mDotSize / 2;
        float y = getHeight() / 2f;
        int current = mViewPager.getCurrentItem();
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i == current ? COLOR_SELECTED : COLOR_UNSELECTED);
            canvas.drawCircle(x, y, mDotSize / 2, mPaint);
            x += mDotSize + mDotGap;
        }
    }

    private int pageCount() {
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }
}
