package com.simba.base.widget.bubbleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * A number in a coloured circle drawn over a target view; the number 0 hides it. With a drag
 * listener set, the badge can be dragged: released farther than three badge heights from where
 * the drag began it is dismissed (the number becomes 0), released nearer it goes back.
 */
public class QBadgeView extends View {

    /** The badge was picked up. */
    public static final int STATE_START = 1;
    /** Released near its place; the badge stays. */
    public static final int STATE_CANCELED = 4;
    /** Released far away; the badge is dismissed. */
    public static final int STATE_SUCCEED = 5;

    public interface OnDragStateChangedListener {
        void onDragStateChanged(int dragState, QBadgeView badge, View targetView);
    }

    private final Paint mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBadgeRect = new RectF();
    private final Rect mContainer = new Rect();
    private final Rect mOut = new Rect();
    private final float mPadding;
    private View mTargetView;
    private int mBadgeNumber;
    private int mBadgeGravity = Gravity.END | Gravity.TOP;
    private float mOffsetX;
    private float mOffsetY;
    private boolean mShowShadow = true;
    private OnDragStateChangedListener mDragStateChangedListener;
    private View mDragLayer;
    private float mDownRawX;
    private float mDownRawY;
    private float mDragRawX;
    private float mDragRawY;

    public QBadgeView(Context context) {
        super(context);
        mPadding = dp(3);
        mBadgePaint.setColor(Color.RED);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
    }

    /**
     * Draws the badge over the target: inside it when it is a FrameLayout or RelativeLayout,
     * otherwise the target is put into a new FrameLayout together with the badge.
     */
    public QBadgeView bindTarget(View target) {
        mTargetView = target;
        ViewGroup.LayoutParams fill = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        if (target instanceof FrameLayout || target instanceof RelativeLayout) {
            ((ViewGroup) target).addView(this, fill);
        } else {
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout box = new FrameLayout(getContext());
            parent.addView(box, index, params);
            box.addView(target, fill);
            box.addView(this, fill);
        }
        return this;
    }

    public QBadgeView setBadgeNumber(int badgeNumber) {
        mBadgeNumber = badgeNumber;
        invalidate();
        return this;
    }

    public int getBadgeNumber() {
        return mBadgeNumber;
    }

    public QBadgeView setBadgeBackgroundColor(int color) {
        mBadgePaint.setColor(color);
        invalidate();
        return this;
    }

    /** A Gravity value: where in the target the badge sits. */
    public QBadgeView setBadgeGravity(int gravity) {
        mBadgeGravity = gravity;
        invalidate();
        return this;
    }

    /** Distance of the badge from the target's edges it is placed at, in dp or in pixels. */
    public QBadgeView setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        mOffsetX = isDpValue ? dp(offsetX) : offsetX;
        mOffsetY = isDpValue ? dp(offsetY) : offsetY;
        invalidate();
        return this;
    }

    public QBadgeView setShowShadow(boolean showShadow) {
        mShowShadow = showShadow;
        invalidate();
        return this;
    }

    /** A listener makes the badge draggable; null makes it fixed again. */
    public QBadgeView setOnDragStateChangedListener(OnDragStateChangedListener listener) {
        mDragStateChangedListener = listener;
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBadgeNumber <= 0 || mDragLayer != null) {
            return;
        }
        computeBadgeRect();
        drawBadge(canvas, mBadgeRect.centerX(), mBadgeRect.centerY());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mDragStateChangedListener == null || mBadgeNumber <= 0) {
                    return false;
                }
                computeBadgeRect();
                if (!mBadgeRect.contains(event.getX(), event.getY())) {
                    return false;
                }
                startDrag(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragLayer != null) {
                    mDragRawX = event.getRawX();
                    mDragRawY = event.getRawY();
                    mDragLayer.invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragLayer != null) {
                    float distance = (float) Math.hypot(event.getRawX() - mDownRawX, event.getRawY() - mDownRawY);
                    endDrag(distance > mBadgeRect.height() * 3);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mDragLayer != null) {
                    endDrag(false);
                }
                break;
        }
        return mDragLayer != null;
    }

    /**
     * While dragged, the badge is drawn under the finger by a layer over the whole window, so it
     * is not cut off by the row.
     */
    private void startDrag(MotionEvent event) {
        getParent().requestDisallowInterceptTouchEvent(true);
        mDownRawX = mDragRawX = event.getRawX();
        mDownRawY = mDragRawY = event.getRawY();
        mDragLayer = new View(getContext()) {
            @Override
            protected void onDraw(Canvas canvas) {
                int[] location = new int[2];
                getLocationOnScreen(location);
                drawBadge(canvas, mDragRawX - location[0], mDragRawY - location[1]);
            }
        };
        ((ViewGroup) getRootView()).addView(mDragLayer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        invalidate();
        mDragStateChangedListener.onDragStateChanged(STATE_START, this, mTargetView);
    }

    private void endDrag(boolean succeed) {
        ((ViewGroup) mDragLayer.getParent()).removeView(mDragLayer);
        mDragLayer = null;
        if (succeed) {
            mBadgeNumber = 0;
        }
        invalidate();
        mDragStateChangedListener.onDragStateChanged(succeed ? STATE_SUCCEED : STATE_CANCELED, this, mTargetView);
    }

    /** Places the badge in this view by gravity and offsets. */
    private void computeBadgeRect() {
        float height = badgeHeight();
        float width = Math.max(height, mTextPaint.measureText(badgeText()) + 2 * mPadding);
        mContainer.set(0, 0, getWidth(), getHeight());
        Gravity.apply(mBadgeGravity, Math.round(width), Math.round(height), mContainer,
                Math.round(mOffsetX), Math.round(mOffsetY), mOut, getLayoutDirection());
        mBadgeRect.set(mOut);
    }

    /** A circle for one digit, a rounded bar for more. */
    private void drawBadge(Canvas canvas, float centerX, float centerY) {
        String text = badgeText();
        float height = badgeHeight();
        float width = Math.max(height, mTextPaint.measureText(text) + 2 * mPadding);
        if (mShowShadow) {
            mBadgePaint.setShadowLayer(dp(2), 0, dp(1), 0x55000000);
        } else {
            mBadgePaint.clearShadowLayer();
        }
        RectF rect = new RectF(centerX - width / 2, centerY - height / 2, centerX + width / 2, centerY + height / 2);
        canvas.drawRoundRect(rect, height / 2, height / 2, mBadgePaint);
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        canvas.drawText(text, centerX, centerY - (metrics.ascent + metrics.descent) / 2, mTextPaint);
    }

    private float badgeHeight() {
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        return metrics.descent - metrics.ascent + 2 * mPadding;
    }

    private String badgeText() {
        return mBadgeNumber > 99 ? "99+" : String.valueOf(mBadgeNumber);
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
