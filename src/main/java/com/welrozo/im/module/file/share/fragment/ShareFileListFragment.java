/*
 * Lists one folder level of a group's share space, with pull-to-refresh and load-more. getInstance
 * stores the group and folder ids as arguments; initPresenter reads them and passes them to
 * ShareFilePresenter. Data is loaded on every onResume and on each refresh pull, and further pages
 * come from loadNextPageData. The presenter answers through updateData, notData, notMoreData,
 * loadNextPageFail and the completion methods, which end the matching gesture. Tapping a file
 * opens DownloadFileActivity, tapping a folder opens a new ShareFileListActivity, and selection
 * toggles are reported to the host activity.
 */
package com.welrozo.im.module.file.share.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.simba.activity.R;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.simba.base.BaseFragment;
import com.simba.base.BaseView;
import com.simba.base.utils.SDTextUtil;
import com.simba.base.utils.SDToastUtils;
import com.welrozo.im.bean.ShareFileBean;
import com.welrozo.im.module.file.bean.DownFileIntent;
import com.welrozo.im.module.file.download.DownloadFileActivity;
import com.welrozo.im.module.file.share.ShareFileListActivity;
import com.welrozo.im.module.file.share.adapter.ShareFileListAdapter;
import com.welrozo.im.module.file.share.presenter.ShareFilePresenter;
import com.welrozo.im.widget.UCSEasyRefreshLayout;

import java.io.File;
import java.util.List;

public class ShareFileListFragment extends BaseFragment<ShareFilePresenter> implements BaseView {

    public static final String TAG = ShareFileListFragment.class.getName();

    /**
     * Argument keys written by getInstance and read back by initFromParams.
     */
    private static final String GROUP_ID = "groupId";
    private static final String FOLD_ID = "foldId";

    private static final int REQUEST_CODE_OPEN_FILE_DETAIL = 100;

    private ShareFileListAdapter mShareFileListAdapter;

    @BindView(R.id.mLLNotFile) LinearLayout mLLNotFile;
    @BindView(R.id.mRecyclerView) RecyclerView mRecyclerView;
    @BindView(R.id.mEasyRefreshLayout) UCSEasyRefreshLayout mEasyRefreshLayout;

    //区别文件夹ID,群聊界面，值为空，文件夹详情内，值有效
    private long mTagFoldId;
    //群聊id
    private int mTagGroupId;


    /**
     * Passing the ids as arguments rather than constructor values lets them survive the system
     * recreating the fragment.
     */
    public static ShareFileListFragment getInstance(int groupId, long foldId) {
        Bundle bundle = new Bundle();
        bundle.putInt(GROUP_ID, groupId);
        bundle.putLong(FOLD_ID, foldId);

        ShareFileListFragment shareFileListFragment = new ShareFileListFragment();
        shareFileListFragment.setArguments(bundle);
        return shareFileListFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_share_file_list;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new ShareFilePresenter(this, this);

        // Must run before initParams, or the presenter gets the default 0 for both ids.
        initFromParams();

        mPresenter.initParams(mTagGroupId, mTagFoldId);
    }

    private void initFromParams() {
        Bundle bundle = getArguments();
        // With no arguments, both ids stay at 0.
        if(bundle == null) {
            return;
        }

        if(bundle.containsKey(GROUP_ID)) {
            mTagGroupId = bundle.getInt(GROUP_ID);
        }

        if(bundle.containsKey(FOLD_ID)) {
            mTagFoldId = bundle.getLong(FOLD_ID);
        }

    }

    @Override
    protected void initView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mShareFileListAdapter= new ShareFileListAdapter(null);
        mRecyclerView.setAdapter(mShareFileListAdapter);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void initListener() {
        initShareFileListListener();
    }

    @Override
    public void onBackPressed() {

    }

    private void initShareFileListListener() {
        // A pull reloads from the start, and scrolling to the end requests the next page.
        mEasyRefreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {

            /**
             * 刷新
             */
            @Override
            public void onRefreshing() {
                mPresenter.loadData();
            }

            /**
             * 加载更多
             */
            @Override
            public void onLoadMore() {
                mPresenter.loadNextPageData();
            }
        });

        mShareFileListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ShareFileBean shareFileBean = (ShareFileBean) adapter.getItem(position);

                switch (view.getId()) {
                    case R.id.mLLItem:
                        // fileType 1 is treated as a file; any other value opens the entry as a
                        // folder.
                        if(shareFileBean.getFileType() == 1) {
                            goDownloadFileActivity(shareFileBean);
                        }
                        else {
                            // The child folder opens in a new activity for the same group, so each
                            // folder level has its own fragment.
                            startFold(shareFileBean.getfId());
                        }
                        break;
                    case R.id.mSCBFileSelect: //选中事件
                        shareFileBean.setSelect(!shareFileBean.isSelect());
                        adapter.notifyItemChanged(position);
                        // After every toggle the host learns whether any item is still selected.
                        notifyActivityHasSelectItem();
                        break;
                    case R.id.mTVCancel: //取消下载/开始下载
                        onClickItemTVCancel(shareFileBean);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void  startFold(long foldId) {
        ShareFileListActivity.startThisActivity(getContext(), mTagGroupId, foldId);
    }

    private void notifyActivityHasSelectItem() {
        // The cast assumes the host is ShareFileListActivity; any other host throws
        // ClassCastException.
        ShareFileListActivity activity = (ShareFileListActivity) getActivity();
        activity.notifyActivityHasSelectItem(mPresenter.hasSelectItem());
    }

    /**
     * 打开文件详情
     * @param shareFileBean
     */
    private void goDownloadFileActivity(ShareFileBean shareFileBean) {
        DownFileIntent downFileParams = new DownFileIntent(shareFileBean.getLocalPath() + File.separator + shareFileBean.getCompleteFileName());
        downFileParams.setAutoOpenFile(false);
        // The displayed name comes from getShowFileName, while the local path still uses the
        // complete file name.
        downFileParams.setFileName(shareFileBean.getShowFileName());
        downFileParams.setFileSize(shareFileBean.getFileSize());
        downFileParams.setTitleName(getContext().getString(R.string.download_file_activity_share_space_file));
        downFileParams.setFileURL(shareFileBean.getRemoteUrl());
        downFileParams.setMsgId(shareFileBean.getId());

        downFileParams.setDownloadTransmit(true);
        downFileParams.setSenderId(shareFileBean.getAuthorId());
        downFileParams.setSenderName(shareFileBean.getAuthorName());
        DownloadFileActivity.startThisActivityForResult(this, downFileParams, REQUEST_CODE_OPEN_FILE_DETAIL);
    }

    private void onClickItemTVCancel(ShareFileBean shareFileBean) {
        // Status 8 starts the download, status 5 does nothing, and any other status cancels it.
        if(shareFileBean.getStatue() == 8) { //重新下载/上传
            mPresenter.doDownloadFile(shareFileBean);
        }
        else if (shareFileBean.getStatue() != 5) {
            mPresenter.doCancelDownloadFile(shareFileBean);
        }
    }

    public void refreshComplete() {
        mEasyRefreshLayout.refreshComplete();
    }

    public void loadMoreComplete() {
        mEasyRefreshLayout.loadMoreComplete();
    }

    public void loadNextPageFail() {
        // A failed request ends the pull or load-more it answers, so the next one can start.
        mEasyRefreshLayout.refreshComplete();
        mEasyRefreshLayout.loadMoreComplete();
        SDToastUtils.showLongToast(R.string.load_data_fail);
    }

    public void updateDataByPosition(int position) {
        // Ignores an empty or null list and any position past the end, e.g. position 5 when there
        // are 5 items.
        if(SDTextUtil.isEmptyList(mShareFileListAdapter.getData()) || mShareFileListAdapter.getData().size() <= position) {
            return;
        }

        mShareFileListAdapter.notifyItemChanged(position);
    }

    public void updateData(List<ShareFileBean> dataList) {
        // Replaces all rows and shows the list in place of the no-file view.
        mShareFileListAdapter.setNewData(dataList);

        mLLNotFile.setVisibility(View.GONE);
        mEasyRefreshLayout.setVisibility(View.VISIBLE);
    }

    public void notMoreData() {
        // Turns load-more off; nothing in this class turns it back on.
        mEasyRefreshLayout.setLoadMoreModel(LoadModel.NONE); //不再加载
    }

    public void notData() {
        // Ends any refresh in progress before the layout is hidden, so the pull indicator is not
        // left running.
        mEasyRefreshLayout.refreshComplete();
        mEasyRefreshLayout.setVisibility(View.GONE);

        mLLNotFile.setVisibility(View.VISIBLE);
    }

    public void downloadSelectItem() {
        // Calls the no-argument overload, unlike the single-item call in onClickItemTVCancel.
        mPresenter.doDownloadFile();
    }

    /**
     * 接受回调
     * @param requestCode 请求码
     * @param resultCode 返回码
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_OPEN_FILE_DETAIL:
                callbackFileDetail(resultCode, data);
                break;
        }
    }

    private void callbackFileDetail(int resultCode, Intent data) {
        // Needs an OK result and non-null extras before reading the returned bean.
        if(Activity.RESULT_OK == resultCode && data != null && data.getExtras() != null) {
            Bundle bundle = data.getExtras();
            if(bundle.containsKey("from_param_bean")) {
                DownFileIntent tempDownFileParams = bundle.getParcelable("from_param_bean");
                // Hands back the message id and URL from the returned DownFileIntent so the
                // presenter can recheck the matching row.
                mPresenter.checkItemDataChange(tempDownFileParams.getMsgId(), tempDownFileParams.getFileURL());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in initData refreshes the list on first display and whenever a
        // folder or detail screen on top of it closes.
        mPresenter.loadData();
    }
}
