/*
 * A URL span that draws links in the app's highlight colour without an underline. On click it
 * opens the URL in the app's web-view screen in place of URLSpan's default handling. setSpanColor
 * changes the colour of one span, even after it has been drawn.
 */
package com.welrozo.im.module.chat.span;

import android.os.Parcel;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.URLSpan;
import android.view.View;

import cn.simba.activity.R;

import com.welrozo.im.UCSChatApplication;
import com.welrozo.im.utils.ActivityUtil;

/**
 * Description 去除html 点击效果
 */

public class HttpURLSpan extends URLSpan {
    /**
     * The default colour is read from the application context when each span is created.
     */
    private int spanColor = UCSChatApplication.getContext().getResources().getColor(R.color.chat_highlight_text_color);
    private TextPaint mTextPaint;

    public HttpURLSpan(String url) {
        super(url);
    }

    protected HttpURLSpan(Parcel src) {
        super(src);
    }

    @Override
    public void onClick(View widget) {
        String url = getURL();
        ActivityUtil.toWebViewActivity(widget.getContext(), url);
    }

    /**
     * These three overrides only delegate to URLSpan and change nothing.
     */
    @Override
    public int getSpanTypeId() {
        return super.getSpanTypeId();
    }

    @Override
    public String getURL() {
        return super.getURL();
    }

    @Override
    public CharacterStyle getUnderlying() {
        return super.getUnderlying();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The paint is kept for setSpanColor, which recolours it once this method has run.
        mTextPaint = ds;
        ds.setColor(spanColor);
        ds.setUnderlineText(false);
    }

    /**
     * 自定义链接的颜色
     */
    public void setSpanColor(int color) {
        this.spanColor = color;
        // Before the first draw there is no paint yet; updateDrawState applies spanColor then.
        if (mTextPaint == null) {
            return;
        }
        this.mTextPaint.setColor(color);
        this.mTextPaint.setUnderlineText(false);
        // This calls back into updateDrawState, which stores the same paint again and applies the
        // new spanColor to it.
        updateDrawState(mTextPaint);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
    public static final Creator<HttpURLSpan> CREATOR = new Creator<HttpURLSpan>() {
        @Override
        public HttpURLSpan createFromParcel(Parcel in) {
            return new HttpURLSpan(in);
        }

        @Override
        public HttpURLSpan[] newArray(int size) {
            return new HttpURLSpan[size];
        }
    };
}
