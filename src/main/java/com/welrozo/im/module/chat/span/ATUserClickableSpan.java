/*
 * An image span that stands for a mentioned user and keeps that user's nickname and id. It sizes
 * and draws its drawable centred on the text line. On click it passes the name and id to the given
 * listener, or, when there is no listener and isClicked is set, it posts an AtEvent on the default
 * EventBus.
 */
package com.welrozo.im.module.chat.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.View;

import com.welrozo.im.module.chat.event.AtEvent;

import org.greenrobot.eventbus.EventBus;

public class ATUserClickableSpan extends ClickableImageSpan {
	public String nickname;
	public long   userid;

	public ATUserClickableSpan(Drawable drawable, int alignment) {
		super(drawable, alignment);
	}

	/**
	 * This stays null with the first two constructors, and onClick then falls back to EventBus.
	 */
	AtOnclickListener atOnclickListener;

	public ATUserClickableSpan(Drawable drawable, int alignment, String nickname, long userid) {
		super(drawable, alignment);
		this.nickname = nickname;
		this.userid = userid;
	}

	public ATUserClickableSpan(Drawable drawable, int alignment, String nickname, long userid, AtOnclickListener atOnclickListener) {
		super(drawable, alignment);
		this.nickname = nickname;
		this.userid = userid;
		this.atOnclickListener = atOnclickListener;
	}
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            // Example: a 40 px drawable with 20 px font gives top 15 and bottom 25, so ascent is
            // -25 and descent 15. The line then spans exactly the 40 px of the image.
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            // 使图片与文字垂直居中
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;
            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }
        // The width is taken as bounds.right, which equals the drawable width when its bounds
        // start at 0.
        return rect.right ;
    }
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        // This centres the drawable in the line box, then raises it 2 px. Example: top 0, bottom
        // 50 and a 40 px drawable give (50 - 40) / 2 + 0 - 2 = 3.
        int transY = ((bottom - top) - drawable.getBounds().bottom) / 2 + top - 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
	/**
	 * Defaults to true, so spans post AtEvent on click unless setClicked(false) is called.
	 */
	boolean isClicked = true;

	public boolean isClicked() {
		return isClicked;
	}
	
	public void setClicked(boolean isClicked) {
		this.isClicked = isClicked;
	}
	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(ds.linkColor);// 这里设置高亮字体属性
		ds.setUnderlineText(false);// 消除下划线
	}

	@Override
	public void onClick(View widget) {
		if (atOnclickListener != null) {
			atOnclickListener.onClick(nickname, userid);
		} else if (isClicked) {
			EventBus.getDefault().post(new AtEvent(nickname, userid, userid));
		}
	}

	public interface AtOnclickListener {
		void onClick(String nickName, long atUid);
	}
}
