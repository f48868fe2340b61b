/*
 * Shows one file from the DownFileIntent in the "params" extra and registers with the download
 * manager as an observer. The view setup calls refresh, which labels the button by whether the
 * file exists on disk. A click either opens the file or queues a download task kept in mTask.
 * Download callbacks act only when they carry that exact task object. finish returns the params,
 * and onDestroy unregisters the observer.
 */
package com.welrozo.im.module.file.download;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.simba.base.BaseActivity;
import com.simba.base.utils.SDToastUtils;
import com.simba.base.widget.HeaderView;
import com.welrozo.im.UCSChat;
import com.welrozo.im.bean.UCSChatDownloadable;
import com.welrozo.im.module.file.bean.DownFileIntent;
import com.welrozo.im.sdk.manager.observer.DownloadObserver;
import com.welrozo.im.utils.helper.FileHelper;
import com.welrozo.im.widget.NumberProgressBar;

import java.io.File;

import cn.simba.activity.R;

/**
 * A file's name and size, and a button that downloads it to its local path, or opens it once it is
 * there. It returns its params as "from_param_bean", for the opener to recheck the file.
 */
public class DownloadFileActivity extends BaseActivity implements DownloadObserver<UCSChatDownloadable> {

    private static final String PARAMS = "params";

    private DownFileIntent mParams;
    private UCSChatDownloadable mTask;
    private NumberProgressBar mProgressBar;
    private Button mButton;

    /**
     * The fragment, not its activity, receives the result under requestCode.
     */
    public static void startThisActivityForResult(Fragment fragment, DownFileIntent params, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), DownloadFileActivity.class)
                .putExtra(PARAMS, params), requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download_file;
    }

    @Override
    protected void initPresenter() {
        // The rest of the screen reads mParams without null checks, so the extra must be present.
        mParams = getIntent().getParcelableExtra(PARAMS);
        UCSChat.getUCSChatDownloadManager().addObserver(this);
    }

    @Override
    protected void initView() {
        ((HeaderView) findViewById(R.id.mHeaderView))
                .setHeaderLeftIcon(com.welrozo.voip.R.drawable.icon_back_bg)
                .setHeaderTitleText(mParams.getTitleName());
        ((ImageView) findViewById(R.id.iv_download_file_icon)).setImageResource(FileHelper.analyzeFileTypeImgResource(mParams.getFileName()));
        ((TextView) findViewById(R.id.tv_download_file_name)).setText(mParams.getFileName());
        ((TextView) findViewById(R.id.tv_download_file_size)).setText(FileHelper.formatFileSize(mParams.getFileSize()));
        mProgressBar = findViewById(R.id.npb_download_file);
        mButton = findViewById(R.id.btn_download_file);
        refresh();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        ((HeaderView) findViewById(R.id.mHeaderView)).setChildClickListener(new HeaderView.OnChildClickListener() {
            @Override
            public void onLeft() {
                finish();
            }

            @Override
            public void onRight1() {
            }

            @Override
            public void onRight2() {
            }
        });
        mButton.setOnClickListener(view -> {
            if (getFile().exists()) {
                openFile();
            } else {
                download();
            }
        });
    }

    /**
     * A new File on every call, so exists() always reflects what is on disk at that moment.
     */
    private File getFile() {
        return new File(mParams.getLocalPath());
    }

    /**
     * This also re-enables the button that download() disabled.
     */
    private void refresh() {
        mButton.setEnabled(true);
        mButton.setText(getFile().exists() ? R.string.file_open : R.string.file_download);
    }

    private void download() {
        mTask = new UCSChatDownloadable();
        mTask.setId(mParams.getMsgId());
        mTask.setRemoteUrl(mParams.getFileURL());
        // The local path is split for the task. For example, "/a/b/doc.pdf" gives the directory
        // "/a/b" and the name "doc.pdf", so the downloaded file lands exactly at getLocalPath.
        mTask.setLocalPath(getFile().getParent());
        mTask.setCompleteFileName(getFile().getName());
        // The button stays disabled until the error or complete callback calls refresh, so a
        // second click cannot queue a second task meanwhile.
        mButton.setEnabled(false);
        UCSChat.getUCSChatDownloadManager().putDownloadTask(mTask);
    }

    private void openFile() {
        // The authority is the package name plus ".fileprovider". getUriForFile throws
        // IllegalArgumentException when no provider with that authority covers the file's
        // directory.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", getFile());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(getFile().getName()));
        try {
            // The read grant lets the viewing app open the content URI, which it could not read
            // otherwise.
            startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type == null ? "*/*" : type)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        } catch (ActivityNotFoundException e) {
            SDToastUtils.showLongToast(getString(R.string.file_open_fail));
        }
    }

    @Override
    public void finish() {
        // The result is set here so every way out, including the header's back button, returns
        // RESULT_OK with the params for the opener to recheck.
        setResult(RESULT_OK, new Intent().putExtra("from_param_bean", mParams));
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the manager from calling back into a destroyed screen.
        UCSChat.getUCSChatDownloadManager().removeObserver(this);
    }

    @Override
    public void handlerDownloadBefore(UCSChatDownloadable item) {
    }

    @Override
    public void handlerDownloadProgress(UCSChatDownloadable item) {
        // Events are matched by reference, not id. mTask is null until download() runs, so events
        // for other downloads, or any before the first click, are ignored.
        if (item == mTask) {
            mProgressBar.setProgress(item.getProgress());
        }
    }

    @Override
    public void handlerDownloadError(UCSChatDownloadable item, Throwable throwable) {
        if (item == mTask) {
            SDToastUtils.showLongToast(getString(R.string.file_download_fail));
            // refresh re-enables the button so the user can retry.
            refresh();
        }
    }

    @Override
    public void handlerDownloadComplete(UCSChatDownloadable item) {
        if (item == mTask) {
            refresh();
            // This runs after refresh, so the button already reads as "open" when the viewer
            // starts.
            if (mParams.isAutoOpenFile()) {
                openFile();
            }
        }
    }

    @Override
    public void handlerDownloadAfter(UCSChatDownloadable item) {
    }
}
