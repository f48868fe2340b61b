/*
 * Turns a list of local paths into upload rows and upload tasks, and keeps the rows in step with
 * upload progress. The constructor registers this object as an observer of the file upload manager
 * and release unregisters it. uploadFile appends one UploadFileBean to mData and queues one
 * UCSFileUploadBean per path, both keyed by the same absolute path. Error, progress and completion
 * callbacks look up the row by that path, copy status, progress and result URL into it and ask
 * UploadFileActivity to redraw that index.
 */
package com.welrozo.im.module.file.upload.presenter;

import androidx.lifecycle.LifecycleOwner;

import com.simba.base.BasePresenter;
import com.simba.base.utils.SDFileUtils;
import com.simba.base.utils.SDTextUtil;
import com.welrozo.im.UCSChat;
import com.welrozo.im.bean.UCSFileUploadBean;
import com.welrozo.im.bean.ViewDataAndListIndex;
import com.welrozo.im.module.file.bean.UploadFileBean;
import com.welrozo.im.module.file.upload.UploadFileActivity;
import com.welrozo.im.sdk.manager.observer.UploadObserver;
import com.welrozo.im.utils.helper.FileHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadFilePresenter extends BasePresenter<UploadFileActivity> implements UploadObserver<UCSFileUploadBean> {

    /**
     * Rows in the order their paths were queued; a row's index here is the position passed to the
     * activity, and rows are matched by absolute path, so a repeated path always resolves to its
     * first row.
     */
    private List<UploadFileBean> mData = new ArrayList<>();

    public UploadFilePresenter(LifecycleOwner owner, UploadFileActivity view) {
        super(owner, view);
        UCSChat.getUCSFileUploadManager().addObserver(this);
    }

    @Override
    public void release() {
        super.release();
        UCSChat.getUCSFileUploadManager().removeObserver(this);
    }

    public void uploadFile(String[] fileList, String remoteUrl , int groupId , long foldId) {
        if (fileList == null || fileList.length == 0) {
            return;
        }

        for (String filePath : fileList) {
            UploadFileBean uploadFileBean = new UploadFileBean();
            uploadFileBean.setAbsolutePath(filePath);
            uploadFileBean.setFileName(SDFileUtils.getFileName(uploadFileBean.getAbsolutePath()));
            uploadFileBean.setIconResourceId(FileHelper.analyzeFileTypeImgResource(uploadFileBean.getFileName()));
            mData.add(uploadFileBean);

            UCSFileUploadBean fileUploadBean = new UCSFileUploadBean();
            // Same absolute path as the row bean, which is how later callbacks find their row.
            fileUploadBean.setAbsolutePath(filePath);
            fileUploadBean.setRemoteUrl(remoteUrl);
            fileUploadBean.setHttpHeadMap(getShareFileUploadHeaderMap(uploadFileBean.getFileName(), groupId, foldId));

            UCSChat.getUCSFileUploadManager().putUploadTask(fileUploadBean);
        }
    }

    /**
     * Builds request headers: login token and uid, fixed viewfold 1 and pagesize 30, the
     * URL-encoded name, and clan_id or fold_id only when nonzero. For example groupId 12 with
     * foldId 0 adds clan_id 12 and no fold_id.
     */
    private Map<String, String> getShareFileUploadHeaderMap(String fileName, int groupId, long foldId) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("token", UCSChat.getUcsLoginInfoEntity().getToken());
        headerMap.put("acc_nbr", "" + UCSChat.getUcsLoginInfoEntity().getUid());
        headerMap.put("viewfold", "1");
        headerMap.put("pagesize", "30");
        headerMap.put("file-name", getEncod(fileName));
        if (groupId != 0){
            headerMap.put("clan_id", "" + groupId);
        }
        if (foldId  != 0){
            headerMap.put("fold_id", "" + foldId);
        }
        return headerMap;
    }

    /**
     * Form-encodes the name as UTF-8, so "my file.txt" becomes "my+file.txt"; returns null if
     * encoding throws.
     */
    private String getEncod(String fileName) {
        String encodeFileName = null;
        try {
            encodeFileName = URLEncoder.encode(fileName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodeFileName;
    }

    public List<UploadFileBean> getData() {
        return mData;
    }

    /**
     * Only asks the manager to cancel by path; this method leaves the row untouched.
     */
    public void cancelUpload(UploadFileBean uploadFileBean) {
        UCSChat.getUCSFileUploadManager().cancelUpload(uploadFileBean.getAbsolutePath());
    }

    @Override
    public void handlerDownloadBefore(UCSFileUploadBean data) {

    }

    @Override
    public void handlerDownloadError(UCSFileUploadBean data, Throwable throwable) {
        changeData(data, false);
    }

    @Override
    public void handlerDownloadProgress(UCSFileUploadBean data) {
        changeData(data, false);
    }

    @Override
    public void handlerDownloadComplete(UCSFileUploadBean data) {
        changeData(data, false);
    }


    /**
     * Removes the row when isDeleteLocalFile is true; otherwise copies the task's status, progress
     * and success URL into the row and redraws it. Events for paths not in mData are dropped.
     */
    private void changeData(UCSFileUploadBean sdUploadBean, boolean isDeleteLocalFile) {
        ViewDataAndListIndex<UploadFileBean> viewDataAndListIndex = getViewBeanAndListIndex(sdUploadBean.getAbsolutePath());
        if (viewDataAndListIndex == null) {
            return;
        }

        if (isDeleteLocalFile) {
            mView.removeItem(viewDataAndListIndex.getIndex());
        } else {
            UploadFileBean uploadFileBean = viewDataAndListIndex.getViewData();
            uploadFileBean.setStatue(sdUploadBean.getStatue());
            uploadFileBean.setProgress(sdUploadBean.getProgress());
            uploadFileBean.setUploadUrl(sdUploadBean.getSuccessRemoteUrl());
            mView.notifyItem(viewDataAndListIndex.getIndex());
        }
    }

    /**
     * Scans a copy of mData for the first row with this path, returning its index and bean, or
     * null when the list is empty or nothing matches; with rows for a and b, a callback for b
     * gives index 1.
     */
    private ViewDataAndListIndex<UploadFileBean> getViewBeanAndListIndex(String absolutePath) {
        List<UploadFileBean> data = new ArrayList<>();
        data.addAll(mData);
        if (SDTextUtil.isEmptyList(data)) {
            return null;
        }

        ViewDataAndListIndex<UploadFileBean> viewDataAndListIndex = null;
        for (int i = 0; i < data.size(); i++) {
            UploadFileBean viewData = data.get(i);
            if (viewData.getAbsolutePath().equals(absolutePath)) {
                viewDataAndListIndex = new ViewDataAndListIndex<>();
                viewDataAndListIndex.setIndex(i);
                viewDataAndListIndex.setViewData(viewData);
                break;
            }
        }
        return viewDataAndListIndex;
    }
}
