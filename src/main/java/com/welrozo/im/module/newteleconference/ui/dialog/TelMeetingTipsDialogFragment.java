/*
 * Shows a message dialog whose text comes from the fragment arguments set in newInstance, with one
 * OK button that calls the optional listener.
 */
package com.welrozo.im.module.newteleconference.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import cn.simba.activity.R;

/**
 * Tips of the conference screen with an OK button, which tells the listener, if one is set.
 */
public class TelMeetingTipsDialogFragment extends DialogFragment {

    public static final String TAG = "TelMeetingTipsDialogFragment";
    private static final String KEY_TIPS = "tips";

    /**
     * Not saved with the fragment; after re-creation it stays null until setListener is called
     * again, and OK then only closes the dialog.
     */
    private OnConfirmListener mListener;

    public interface OnConfirmListener {
        void onConfirm();
    }

    public static TelMeetingTipsDialogFragment newInstance(String tips) {
        Bundle args = new Bundle();
        // Kept in the arguments rather than in a field, so the text is there again when the
        // fragment is re-created.
        args.putString(KEY_TIPS, tips);
        TelMeetingTipsDialogFragment fragment = new TelMeetingTipsDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(OnConfirmListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(getArguments().getString(KEY_TIPS))
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    if (mListener != null) {
                        mListener.onConfirm();
                    }
                })
                .create();
    }
}
