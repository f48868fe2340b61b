/*
 * Sends taps in a TextView to a clickable text span first and to a clickable image span second. A
 * touch counts as a click only when it is lifted within 300 ms of the press. The press time is
 * kept in the shared instance, so all text views that use it share one timer.
 */
package com.welrozo.im.module.chat.span;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class ClickableMovementMethod extends LinkMovementMethod {
    private static ClickableMovementMethod sInstance;
    private long startActionDown = 0L;

    public static ClickableMovementMethod getInstance() {
        // The instance is created on the first call and then reused.
        if (sInstance == null)
            sInstance = new ClickableMovementMethod();

        return sInstance;
    }
    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        // Only press and lift are handled; moves and cancels fall through and return false.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // The touch point is turned into layout coordinates by removing the padding and adding
            // the scroll. The offset under it then picks the spans.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
            ClickableImageSpan[] imageSpan = buffer.getSpans(off, off, ClickableImageSpan.class);

            // Only the first span at the offset is used. Text spans win over image spans at the
            // same offset.
            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    long now = System.currentTimeMillis();
                    // Example: a press at 1000 ms and a lift at 1250 ms is a click. A lift at 1350
                    // ms returns false without a click, and the selection stays.
                    if (now - startActionDown < 300l) {
                        link[0].onClick(widget);
                    } else {
                        return false;
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    // The span is selected on press, which highlights it until the lift or until a
                    // touch lands off every span.
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                    startActionDown = System.currentTimeMillis();
                }
                return true;
            } else if (imageSpan.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    long now = System.currentTimeMillis();
                    if (now - startActionDown < 300l) {
                        imageSpan[0].onClick(widget);
                    } else {
                        return false;
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(imageSpan[0]),
                            buffer.getSpanEnd(imageSpan[0]));
                    startActionDown = System.currentTimeMillis();
                }
                return true;
            } else {
                // A touch on plain text clears any highlight left by an earlier press.
                Selection.removeSelection(buffer);
            }
        }

        return false;
    }

}
