/*
 * Dialog built from R.layout.dialog_text whose title, message, message gravity and single button
 * are set by chainable setters; each setter writes to a view looked up once in the constructor and
 * returns the same dialog, so calls can be strung together before show().
 */
package cn.isimba.dialog.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.simba.activity.R;

/**
 * A dialog with a title, a message and one button.
 */
public class TextDialogBuilder extends Dialog {

    private final TextView mTvTitle;
    private final TextView mTvMessage;
    private final Button mButton1;

    public TextDialogBuilder(Context context) {
        super(context);
        // The layout is set first so that the three lookups below find its views.
        setContentView(R.layout.dialog_text);
        mTvTitle = findViewById(R.id.tv_dialog_title);
        mTvMessage = findViewById(R.id.tv_dialog_message);
        mButton1 = findViewById(R.id.btn_dialog_button1);
    }

    public TextDialogBuilder withCustomTitleText(String title) {
        mTvTitle.setText(title);
        return this;
    }

    public TextDialogBuilder withMessageText(String message) {
        mTvMessage.setText(message);
        return this;
    }

    public TextDialogBuilder withMessageTextGravity(int gravity) {
        mTvMessage.setGravity(gravity);
        return this;
    }

    public TextDialogBuilder withButton1Text(String text) {
        mButton1.setText(text);
        return this;
    }

    /**
     * Replaces any earlier listener; nothing here dismisses the dialog on a tap, so the listener
     * must do that when needed.
     */
    public TextDialogBuilder setButton1Click(View.OnClickListener listener) {
        mButton1.setOnClickListener(listener);
        return this;
    }
}
