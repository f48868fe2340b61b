package com.welrozo.im.module.newteleconference.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import cn.simba.activity.R;

import com.progress.animation.style.AVLoadingIndicatorView;

/**
 * Waiting dialog with a loading animation: asks the user to answer the conference's call from the
 * given number.
 */
public class AnimationDialog extends Dialog {

    public AnimationDialog(Context context, String text) {
        super(context);
        setContentView(R.layout.dialog_tm_animation);
        ((TextView) findViewById(R.id.tv_tm_animation_text)).setText(text);
        ((AVLoadingIndicatorView) findViewById(R.id.av_tm_animation)).show();
    }
}
