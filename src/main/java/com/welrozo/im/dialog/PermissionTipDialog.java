/*
 * Shows a fixed-layout permission tip whose four views are looked up once in the constructor and
 * then filled by the setters. Because the dialog cannot be cancelled, the two button listeners are
 * the only way out, and they must dismiss it themselves.
 */
package com.welrozo.im.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.simba.activity.R;

/**
 * A tip about a permission: a title, an optional content line, and a blue and a gray button.
 */
public class PermissionTipDialog extends Dialog {

    private final TextView mTvTitle;
    private final TextView mTvContent;
    private final TextView mBtnBlue;
    private final TextView mBtnGray;

    public PermissionTipDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_permission_tip);
        // Back and outside taps do not close it, and nothing here dismisses on a button click
        // either.
        setCancelable(false);
        mTvTitle = findViewById(R.id.tv_permission_title);
        mTvContent = findViewById(R.id.tv_permission_content);
        mBtnBlue = findViewById(R.id.btn_permission_blue);
        mBtnGray = findViewById(R.id.btn_permission_gray);
    }

    /**
     * Overloads Dialog's setTitle(CharSequence): a String argument comes here and fills the
     * layout's title view, not the window title.
     */
    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setContent(String content) {
        mTvContent.setText(content);
        // Once a call has shown the content line it stays visible; no setter hides it again.
        mTvContent.setVisibility(View.VISIBLE);
    }

    public void setBlueBtnText(String text) {
        mBtnBlue.setText(text);
    }

    public void setGrayBtnText(String text) {
        mBtnGray.setText(text);
    }

    public void setBlueBtnClickListener(View.OnClickListener listener) {
        mBtnBlue.setOnClickListener(listener);
    }

    public void setGrayBtnClickListener(View.OnClickListener listener) {
        mBtnGray.setOnClickListener(listener);
    }
}
