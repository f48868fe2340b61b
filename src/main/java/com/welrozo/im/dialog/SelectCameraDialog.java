package com.welrozo.im.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;

import cn.simba.activity.R;

/**
 * Asks whether to take a photo (type 0) or record a video (type 1). Choosing closes the dialog
 * and reports the type; closing it otherwise reports nothing.
 */
public class SelectCameraDialog extends Dialog {

    public interface OnSelectListener {
        void onSelect(int type);
    }

    public SelectCameraDialog(Activity activity, OnSelectListener listener) {
        super(activity);
        setContentView(R.layout.dialog_select_camera);
        getWindow().setGravity(Gravity.BOTTOM);
        findViewById(R.id.tv_select_photo).setOnClickListener(v -> {
            dismiss();
            listener.onSelect(0);
        });
        findViewById(R.id.tv_select_video).setOnClickListener(v -> {
            dismiss();
            listener.onSelect(1);
        });
    }
}
