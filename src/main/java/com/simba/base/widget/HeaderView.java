package com.simba.base.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import cn.simba.activity.R;

/**
 * The screens' header bar: a left button (icon and text), a centred title and two right buttons
 * (icon or text). Setters return the view so calls can be chained. At first the left button and
 * the title show and the right buttons are hidden; initShowView changes that.
 */
public class HeaderView extends RelativeLayout {

    /** Receives taps on the left and the two right buttons. */
    public interface OnChildClickListener {
        void onLeft();

        void onRight1();

        void onRight2();
    }

    private final TextView mLeft;
    private final TextView mTitle;
    private final TextView mRight1;
    private final TextView mRight2;
    private final View mLine;
    private OnChildClickListener mChildClickListener;

    public HeaderView(Context context) {
        this(context, null);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_header, this, true);
        mLeft = findViewById(R.id.header_left);
        mTitle = findViewById(R.id.header_title);
        mRight1 = findViewById(R.id.header_right1);
        mRight2 = findViewById(R.id.header_right2);
        mLine = findViewById(R.id.header_line);
        mLeft.setOnClickListener(v -> {
            if (mChildClickListener != null) {
                mChildClickListener.onLeft();
            }
        });
        mRight1.setOnClickListener(v -> {
            if (mChildClickListener != null) {
                mChildClickListener.onRight1();
            }
        });
        mRight2.setOnClickListener(v -> {
            if (mChildClickListener != null) {
                mChildClickListener.onRight2();
            }
        });
    }

    /**
     * The header is always R.dimen.header_height high, whatever height its parent offers.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getResources().getDimensionPixelSize(R.dimen.header_height), MeasureSpec.EXACTLY));
    }

    /**
     * Shows or hides the parts: the left button, the bottom line, the first and the second right
     * button. The title always shows.
     */
    public HeaderView initShowView(boolean showLeft, boolean showLine, boolean showRight1, boolean showRight2) {
        mLeft.setVisibility(showLeft ? VISIBLE : GONE);
        mLine.setVisibility(showLine ? VISIBLE : GONE);
        mRight1.setVisibility(showRight1 ? VISIBLE : GONE);
        mRight2.setVisibility(showRight2 ? VISIBLE : GONE);
        return this;
    }

    public HeaderView setHeaderLeftIcon(@DrawableRes int resId) {
        return setHeaderLeftIcon(ContextCompat.getDrawable(getContext(), resId));
    }

    /** Null removes the icon, leaving only the text. */
    public HeaderView setHeaderLeftIcon(@Nullable Drawable icon) {
        mLeft.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
        return this;
    }

    public HeaderView setHeaderLeftText(@StringRes int resId) {
        mLeft.setText(resId);
        return this;
    }

    public HeaderView setHeaderLeftText(String text) {
        mLeft.setText(text);
        return this;
    }

    public HeaderView setHeaderTitleText(@StringRes int resId) {
        mTitle.setText(resId);
        return this;
    }

    public HeaderView setHeaderTitleText(String text) {
        mTitle.setText(text);
        return this;
    }

    /** The icon of the first right button. */
    public HeaderView setHeaderRight1Icon(@DrawableRes int resId) {
        mRight1.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), resId), null, null, null);
        return this;
    }

    /** The text of the first right button. */
    public HeaderView setHeaderRightText(@StringRes int resId) {
        mRight1.setText(resId);
        return this;
    }

    public HeaderView setChildClickListener(OnChildClickListener listener) {
        mChildClickListener = listener;
        return this;
    }
}
