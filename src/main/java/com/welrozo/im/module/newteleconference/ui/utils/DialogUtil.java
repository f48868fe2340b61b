package com.welrozo.im.module.newteleconference.ui.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import cn.simba.activity.R;

/**
 * Prompts of the conference screens: a title, a message and one or two buttons. A button runs its
 * listener, if any, with the button as the view, and closes the dialog.
 */
public class DialogUtil {

    /**
     * Cancel and OK; only OK has a listener. The caller shows the dialog.
     */
    public static Dialog showCancelOrOkDialog(Context context, String title, String msg, View.OnClickListener okListener) {
        return showCustomDialog(context, title, msg, context.getString(R.string.cancel), context.getString(R.string.ok), null, okListener);
    }

    /**
     * Two buttons with the given texts; only the second has a listener. The caller shows the
     * dialog.
     */
    public static Dialog showNoMoneyDialog(Context context, String title, String msg, String cancelText, String okText, View.OnClickListener okListener) {
        return showCustomDialog(context, title, msg, cancelText, okText, null, okListener);
    }

    /**
     * Shown at once, with a single OK button.
     */
    public static void showOkDialog(Context context, String title, String msg) {
        showCustomDialog(context, title, msg, null, context.getString(R.string.ok), null, null).show();
    }

    /**
     * Without cancelText there is no cancel button. The caller shows the dialog.
     */
    public static Dialog showCustomDialog(Context context, String title, String msg, String cancelText, String okText,
                                          View.OnClickListener cancelListener, View.OnClickListener okListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton(okText, (dialog, which) -> onButton(dialog, which, okListener));
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, (dialog, which) -> onButton(dialog, which, cancelListener));
        }
        return builder.create();
    }

    private static void onButton(DialogInterface dialog, int which, View.OnClickListener listener) {
        if (listener != null) {
            listener.onClick(((AlertDialog) dialog).getButton(which));
        }
    }
}
