/*
 * Binds one shared-file row: it fills the name, a description built from a size-or-folder unit,
 * the time and the author, then the progress, icon and checkbox state, and finally decides which
 * controls are visible. Rows of file type 1 hand visibility to refreshFile, which switches on the
 * bean's status. All other rows show the more icon and hide the download controls. The row,
 * checkbox and cancel text ids are registered as child clicks on every bind, so the adapter's
 * child-click listener receives them.
 */
package com.welrozo.im.module.file.share.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.simba.activity.R;

import com.chad.library.adapter.base.BaseViewHolder;
import com.welrozo.im.UCSChatApplication;
import com.welrozo.im.bean.ShareFileBean;
import com.welrozo.im.module.file.friend.widget.checkbox.SmoothCheckBox;
import com.welrozo.im.widget.NumberProgressBar;

/**
 * Rows are recycled, so each bind sets the visibility of every status-dependent view again rather
 * than relying on layout defaults.
 */
public class ShareFileListItemViewHolder extends BaseViewHolder {

    public ShareFileListItemViewHolder(View view) {
        super(view);
    }

    /**
     * Reads all values from the bean, so the same bean must carry both its server fields and the
     * status and progress synced by the presenter.
     */
    public void bind(ShareFileBean shareFileBean) {
        TextView mTvName = getView(R.id.mTVFileName);
        TextView mTvDescribe = getView(R.id.mTVFileDescribe);
        TextView mTvCancel = getView(R.id.mTVCancel);

        NumberProgressBar mNpbProgress = getView(R.id.mNPBDownloadProgress);

        ImageView mIvIcon = getView(R.id.mIVFileIcon);
        SmoothCheckBox mScCheckBox = getView(R.id.mSCBFileSelect);
        //默认显示描述
        mTvDescribe.setVisibility(View.VISIBLE);
        // The description was forced visible just above because the status 0 branch of refreshFile
        // never touches it. Without that reset, a recycled row that last showed status 8 or a
        // downloading item would keep its description hidden.
        mTvName.setText(shareFileBean.getShowFileName());
        //描述：大小(文件夹) 时间 来自联系人
        String mFileUnit;
        // The first argument of the description format changes with type: type 0 puts the folder
        // string there, and any other type puts getShowSize(), followed by the time and the author
        // name.
        if (shareFileBean.getFileType() == 0) {
            mFileUnit = UCSChatApplication.getContext().getString(R.string.fold);
        } else {
            mFileUnit = shareFileBean.getShowSize();
        }
        mTvDescribe.setText(UCSChatApplication.getContext().getString(R.string.file_describe, mFileUnit, shareFileBean.getShowTime(), shareFileBean.getFromAuthorName()));
        //进度处理
        mNpbProgress.setProgress(shareFileBean.getProgress());
        //文件图标
        mIvIcon.setImageResource(shareFileBean.getIconResourceId());
        //是否选中
        mScCheckBox.setChecked(shareFileBean.isSelect());
        //只有文件才需要处理动态数据
        if (shareFileBean.getFileType() == 1) {
            // Only type 1 gets status-driven controls. Every other type takes the else branch,
            // which hides the checkbox, cancel button, progress bar and downloaded mark and shows
            // the more icon.
            getView(R.id.mIVMore).setVisibility(View.GONE);
            // Every branch of refreshFile sets the checkbox, progress bar, cancel text and
            // downloaded mark, so nothing from a previous bind survives.
            refreshFile(shareFileBean);
        } else {
            getView(R.id.mIVMore).setVisibility(View.VISIBLE);
            mScCheckBox.setVisibility(View.GONE);
            mTvCancel.setVisibility(View.GONE);
            mNpbProgress.setVisibility(View.GONE);
            getView(R.id.mIVFileIsDownload).setVisibility(View.INVISIBLE);
        }
        // These ids must match the ones the adapter's child-click handling checks, and mTVCancel
        // serves both the cancel and the retry cases.
        addOnClickListener(R.id.mLLItem);
        addOnClickListener(R.id.mSCBFileSelect);
        addOnClickListener(R.id.mTVCancel);
    }


    private void refreshFile(ShareFileBean shareFileBean) {
        // The status is checked in the order 5, 0, 8, 7; any other value falls to the final
        // branch. For example, status 3 shows the progress bar and the cancel text and hides the
        // description.
        if (shareFileBean.getStatue() == 5) {
            //下载完成
            getView(R.id.mIVFileIsDownload).setVisibility(View.VISIBLE);
            getView(R.id.mSCBFileSelect).setVisibility(View.INVISIBLE);
            getView(R.id.mNPBDownloadProgress).setVisibility(View.INVISIBLE);
            getView(R.id.mTVCancel).setVisibility(View.INVISIBLE);
            getView(R.id.mTVFileDescribe).setVisibility(View.VISIBLE);
        } else if (shareFileBean.getStatue() == 0) {
            //等待下载 显示选择
            getView(R.id.mIVFileIsDownload).setVisibility(View.INVISIBLE);
            getView(R.id.mSCBFileSelect).setVisibility(View.VISIBLE);
            getView(R.id.mNPBDownloadProgress).setVisibility(View.INVISIBLE);
            getView(R.id.mTVCancel).setVisibility(View.INVISIBLE);
        } else if (shareFileBean.getStatue() == 8) {
            //下载失败
            //显示进度和重试按钮 并隐藏描述
            getView(R.id.mIVFileIsDownload).setVisibility(View.INVISIBLE);
            // On failure the cancel view is reused with the retry string. Its click still arrives
            // under the mTVCancel id, and the text is set again in the final branch so a recycled
            // row never keeps the wrong label.
            getView(R.id.mSCBFileSelect).setVisibility(View.INVISIBLE);
            getView(R.id.mNPBDownloadProgress).setVisibility(View.VISIBLE);
            getView(R.id.mTVCancel).setVisibility(View.VISIBLE);
            ((TextView) getView(R.id.mTVCancel)).setText(UCSChatApplication.getContext().getString(R.string.file_download_replay));
            getView(R.id.mTVFileDescribe).setVisibility(View.INVISIBLE);
        } else if (shareFileBean.getStatue() == 7) {
            //显示选择
            getView(R.id.mIVFileIsDownload).setVisibility(View.INVISIBLE);
            getView(R.id.mSCBFileSelect).setVisibility(View.VISIBLE);
            getView(R.id.mNPBDownloadProgress).setVisibility(View.INVISIBLE);
            getView(R.id.mTVCancel).setVisibility(View.INVISIBLE);
            getView(R.id.mTVFileDescribe).setVisibility(View.VISIBLE);
        } else {
            //下载中
            //显示进度和取消按钮 并隐藏描述
            getView(R.id.mIVFileIsDownload).setVisibility(View.INVISIBLE);
            getView(R.id.mSCBFileSelect).setVisibility(View.INVISIBLE);
            getView(R.id.mNPBDownloadProgress).setVisibility(View.VISIBLE);
            getView(R.id.mTVCancel).setVisibility(View.VISIBLE);
            ((TextView) getView(R.id.mTVCancel)).setText(UCSChatApplication.getContext().getString(R.string.file_download_cancel));
            getView(R.id.mTVFileDescribe).setVisibility(View.INVISIBLE);
        }
    }
}
