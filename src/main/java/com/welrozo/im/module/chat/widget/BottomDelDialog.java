/*
 * Shows a dialog with a title, a delete button and a cancel button, built from the chat_del_dialog
 * layout. Its views are looked up in onCreate, so setTitle and setDelText call create() first when
 * needed. Either button dismisses the dialog, and only the delete button then notifies the
 * DelBtnOnClickListener registered through seDelBtnOnClickListener.
 */
package com.welrozo.im.module.chat.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.simba.activity.R;

import com.simba.base.dialog.SupportDialog;

public class BottomDelDialog extends SupportDialog implements View.OnClickListener {

    Activity mAct = null;
    private Button dialogBtnDel;
    private Button dialogBtnCancel;
    private TextView titleTv;
    private static final String TAG = "BottomDelDialog";
    private DelBtnOnClickListener delBtnOnClickListener;

    public BottomDelDialog(Context context) {
        super(context);
        // The cast requires an Activity context; any other Context throws ClassCastException here.
        mAct = (Activity) context;
    }

    public void seDelBtnOnClickListener(DelBtnOnClickListener delBtnOnClickListener) {
        this.delBtnOnClickListener = delBtnOnClickListener;
    }

    @Override
    public void setTitle(int resId) {
        // titleTv is only set in onCreate, so before the dialog is shown it is created first.
        if (titleTv == null) {
            create();
        }
        titleTv.setText(resId);
    }

    /**
     * Uses the same lazy creation as setTitle, so the delete label can be set before show(); resId
     * must name a string resource.
     */
    public void setDelText(int resId) {
        if (dialogBtnDel == null) {
            create();
        }
        dialogBtnDel.setText(resId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_del_dialog);
        titleTv = findViewById(io.dcloud.R.id.title);
        dialogBtnDel = findViewById(R.id.dialog_btn_del);
        dialogBtnCancel = findViewById(R.id.dialog_btn_cancel);
        initEvent();
    }

    private void initEvent() {
        dialogBtnDel.setOnClickListener(this);
        dialogBtnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the callback means the listener runs while the dialog is already
        // closing. With no listener registered, delete just closes the dialog the way cancel does.
        switch (v.getId()) {
            case R.id.dialog_btn_del:
                dismiss();
                if (delBtnOnClickListener != null) {
                    delBtnOnClickListener.onClick();
                }
                break;

            case R.id.dialog_btn_cancel:
                dismiss();
                break;
        }

    }

    public interface DelBtnOnClickListener {
        void onClick();
    }
}
