/*
 * A URL span for mention text that is drawn red and without an underline. Its click does nothing,
 * so the text looks like a link but never opens its URL.
 */
package com.welrozo.im.module.chat.span;

import android.graphics.Color;
import android.os.Parcel;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

public class ATMySpan extends URLSpan {

    public ATMySpan(String url) {
        super(url);
    }
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(Color.RED);//@颜色
        ds.setUnderlineText(false);//去掉下划线
    }

    /**
     * The empty body replaces URLSpan's default click handling, so tapping the span opens nothing.
     */
    @Override
    public void onClick(View widget) {
    }

    protected ATMySpan(Parcel src) {
        super(src);
    }

    public static final Creator<ATMySpan> CREATOR = new Creator<ATMySpan>() {
        @Override
        public ATMySpan createFromParcel(Parcel in) {
            return new ATMySpan(in);
        }

        @Override
        public ATMySpan[] newArray(int size) {
            return new ATMySpan[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
