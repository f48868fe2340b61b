/*
 * Shows the progress of a batch of file uploads and lets the user cancel them. startThisActivity
 * packs the file paths, remote URL, group id and folder id into intent extras. initPresenter
 * creates the presenter and at once reads those extras to queue the uploads, and initView hands
 * the presenter's row list to the adapter. The presenter then calls notifyItem or removeItem as
 * upload events arrive, while cancel taps on a row go back to the presenter.
 */
package com.welrozo.im.module.file.upload;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.simba.activity.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.simba.base.BaseActivity;
import com.simba.base.BaseView;
import com.simba.base.utils.SDTextUtil;
import com.simba.base.widget.HeaderView;
import com.welrozo.im.module.file.bean.UploadFileBean;
import com.welrozo.im.module.file.upload.adapter.UploadFileListAdapter;
import com.welrozo.im.module.file.upload.presenter.UploadFilePresenter;

public class UploadFileActivity extends BaseActivity<UploadFilePresenter> implements BaseView {

    /**
     * Extra keys written by startThisActivity and read by initFromParams; both sides must use the
     * same key and value type, or the read falls back to its default.
     */
    private static final String UPLOAD_FILE_LIST = "upload_file_list";
    private static final String UPLOAD_REMOTE_URL = "upload_remote_url";
    private static final String UPLOAD_GROUP_ID = "upload_group_id";
    private static final String UPLOAD_FOLD_ID = "upload_fold_id";
    @BindView(R.id.mHeaderView)
    HeaderView mHeaderView;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    private UploadFileListAdapter mUploadFileListAdapter;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_upload_file;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initPresenter() {
        mPresenter = new UploadFilePresenter(this, this);
        initFromParams();
    }

    private void initFromParams() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }

        String[] fileList = null;
        if (bundle.containsKey(UPLOAD_FILE_LIST)) {
            fileList = bundle.getStringArray(UPLOAD_FILE_LIST);
        }

        String remoteUrl = null;
        if (bundle.containsKey(UPLOAD_REMOTE_URL)) {
            remoteUrl = bundle.getString(UPLOAD_REMOTE_URL);
        }

        // Zero means no group, and the presenter then omits the clan_id header; a missing folder
        // id likewise stays 0 and omits fold_id.
        int groupId = 0;
        if (bundle.containsKey(UPLOAD_GROUP_ID)) {
            groupId = bundle.getInt(UPLOAD_GROUP_ID);
        }

        // Nothing is uploaded unless there is a non-empty remote URL and at least one path; the
        // group and folder ids are optional.
        if (SDTextUtil.isEmpty(remoteUrl) || fileList == null || fileList.length == 0) {
            return;
        }

        long foldId = 0;
        if (bundle.containsKey(UPLOAD_FOLD_ID)) {
            foldId = bundle.getLong(UPLOAD_FOLD_ID);
        }

        mPresenter.uploadFile(fileList, remoteUrl, groupId,foldId);
    }

    @Override
    protected void initView() {
        // Reads mPresenter, so it depends on initPresenter having run already; rows queued there
        // are in the list the adapter is given.
        mUploadFileListAdapter = new UploadFileListAdapter(mPresenter.getData());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mUploadFileListAdapter);
        initHeaderView();
    }


    private void initHeaderView() {
        mHeaderView
                .setHeaderLeftIcon(com.welrozo.voip.R.drawable.icon_back_bg)
                .setHeaderTitleText(R.string.file_upload);
    }

    @Override
    public void initListener() {
        mUploadFileListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the cancel label is handled; the row holder registers it for child clicks
                // only while an upload is in progress.
                if (view.getId() == R.id.mTVCancel) {
                    UploadFileBean uploadFileBean = (UploadFileBean) adapter.getItem(position);
                    onClickItemCancel(uploadFileBean);
                }
            }
        });
        initHeaderViewListener();
    }

    private void initHeaderViewListener() {
        mHeaderView.setChildClickListener(new HeaderView.OnChildClickListener() {

            @Override
            public void onLeft() {
                finish();
            }

            @Override
            public void onRight2() {

            }

            @Override
            public void onRight1() {

            }
        });
    }

    /**
     * Cancels through the presenter, which finds the task by the row's absolute path.
     */
    private void onClickItemCancel(UploadFileBean uploadFileBean) {
        // status 7: upload failed, nothing to cancel
        if (uploadFileBean.getStatue() == 7) {
            return;
        }
        mPresenter.cancelUpload(uploadFileBean);
    }


    /**
     * index is the row's position in the presenter's list; an empty adapter list makes this a
     * no-op.
     */
    public void notifyItem(int index) {
        if (SDTextUtil.isEmptyList(mUploadFileListAdapter.getData())) {
            return;
        }
        mUploadFileListAdapter.notifyItemChanged(index);
    }

    public void removeItem(int index) {
        mUploadFileListAdapter.remove(index);
    }

    /**
     * remoteUrl comes before fileList here; passing 0 for groupId or forldId leaves out the
     * matching upload header.
     */
    public static void startThisActivity(Context context , String remoteUrl, String[] fileList, int groupId, long forldId) {
        Intent intent = new Intent(context, UploadFileActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArray(UPLOAD_FILE_LIST, fileList);
        bundle.putString(UPLOAD_REMOTE_URL, remoteUrl);
        bundle.putInt(UPLOAD_GROUP_ID, groupId);
        bundle.putLong(UPLOAD_FOLD_ID, forldId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

}
