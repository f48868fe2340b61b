/*
 * Base for image spans that react to taps. ImageSpan has no click method, so
 * ClickableMovementMethod finds spans of this type at the touch offset and calls onClick.
 */
package com.welrozo.im.module.chat.span;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.view.View;

public abstract class ClickableImageSpan extends ImageSpan {


    public ClickableImageSpan(Drawable d, int alignment) {
        super(d, alignment);
    }

    public abstract void onClick(View widget);
}
