/*
 * Fills one upload row from an UploadFileBean: name, type icon, progress bar and a status label on
 * mTVCancel. Status 7 and status 4 turn the label into a plain fail or success text, hide the bar
 * and clear the label's click listener. Any other status shows a cancel label and the bar, and
 * registers the label for child clicks that UploadFileActivity handles.
 */
package com.welrozo.im.module.file.upload.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.simba.activity.R;

import com.chad.library.adapter.base.BaseViewHolder;
import com.welrozo.im.UCSChatApplication;
import com.welrozo.im.module.file.bean.UploadFileBean;
import com.welrozo.im.widget.NumberProgressBar;

public class UploadFileListItemViewHolder extends BaseViewHolder {
    public UploadFileListItemViewHolder(View view) {
        super(view);
    }

    public void bind(UploadFileBean uploadFileBean) {
        TextView mTVFileName = getView(R.id.mTVFileName);
        TextView mTVCancel = getView(R.id.mTVCancel);
        NumberProgressBar mNPBProgress = getView(R.id.mNPBProgress);// 进度条
        ImageView mIVFileIcon = getView(R.id.mIVFileIcon);// 文件的图标
        mTVFileName.setText(uploadFileBean.getFileName());
        mNPBProgress.setProgress(uploadFileBean.getProgress());
        mIVFileIcon.setImageResource(uploadFileBean.getIconResourceId());

        boolean isShowPrgressBar = false;
        boolean isSetListener = true;
        String cancelText;
        int statue = uploadFileBean.getStatue();
        // For example status 4 yields the success text, the bar set to GONE and no listener; any
        // status not listed falls to the default and shows cancel text with a visible bar.
        switch (statue) {
            case 7: // failed
                cancelText = UCSChatApplication.getContext().getString(R.string.fail);
                isSetListener = false;
                break;
            case 4: // succeeded
                cancelText = UCSChatApplication.getContext().getString(R.string.success);
                isSetListener = false;
                break;
            default:
                cancelText = UCSChatApplication.getContext().getString(R.string.file_download_cancel);
                isShowPrgressBar = true;
                break;
        }

        mTVCancel.setText(cancelText);
        if (isShowPrgressBar) {
            // Registering the child click is what lets the activity's onItemChildClick receive
            // taps on this label.
            addOnClickListener(R.id.mTVCancel);
            mNPBProgress.setVisibility(View.VISIBLE);
            mNPBProgress.setProgress(uploadFileBean.getProgress());
        } else {
            mNPBProgress.setVisibility(View.GONE);
        }
        if (!isSetListener) {
            setOnClickListener(R.id.mTVCancel, null);
        }
    }
}
