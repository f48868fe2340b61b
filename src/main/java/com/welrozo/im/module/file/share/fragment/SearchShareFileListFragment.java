/*
 * Shows the share-space files that match a search keyword in a RecyclerView and handles taps on
 * row children. doSearchKey passes the keyword to SearchShareFilePresenter. updateData and notData
 * switch between the result list and the empty-result label, and updateDataByPosition redraws a
 * single row. Tapping a row opens DownloadFileActivity for a result, and an OK result lets the
 * presenter recheck that item. initShareFileListListener uses the adapter that initView creates,
 * so initView must run before initListener or the listener setup throws a NullPointerException.
 */
package com.welrozo.im.module.file.share.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.simba.activity.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.simba.base.BaseFragment;
import com.simba.base.BaseView;
import com.simba.base.utils.SDTextUtil;
import com.welrozo.im.bean.ShareFileBean;
import com.welrozo.im.module.file.bean.DownFileIntent;
import com.welrozo.im.module.file.download.DownloadFileActivity;
import com.welrozo.im.module.file.share.adapter.ShareFileListAdapter;
import com.welrozo.im.module.file.share.presenter.SearchShareFilePresenter;

import java.io.File;
import java.util.List;

public class SearchShareFileListFragment extends BaseFragment<SearchShareFilePresenter> implements BaseView {

    public static final String TAG = SearchShareFileListFragment.class.getName();

    /**
     * Lets onActivityResult pick out the result of the DownloadFileActivity started from a row
     * tap.
     */
    private static final int REQUEST_CODE_OPEN_FILE_DETAIL = 100;

    /**
     * Created in initView and null until then.
     */
    private ShareFileListAdapter mShareFileListAdapter;

    @BindView(R.id.mRVSearch) RecyclerView mRVSearch;
    @BindView(R.id.mTVNotSearchResult) TextView mTVNotSearchResult;

    @Override
    protected int getLayoutId() {
        return R.layout.view_search_share_file_list;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new SearchShareFilePresenter(this, this);
    }

    @Override
    protected void initView() {
        mRVSearch.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts empty; updateData replaces the rows wholesale.
        mShareFileListAdapter = new ShareFileListAdapter(null);
        mRVSearch.setAdapter(mShareFileListAdapter);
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
        mShareFileListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The listener is raw-typed, so the item at the tapped position needs a cast.
                ShareFileBean shareFileBean = (ShareFileBean) adapter.getItem(position);

                switch (view.getId()) {
                    case R.id.mLLItem:
                        goDownloadFileActivity(shareFileBean);
                        break;
                    // Flips only this row's flag and redraws that one row; unlike
                    // ShareFileListFragment, nothing tells the host activity.
                    case R.id.mSCBFileSelect: //选中事件
                        shareFileBean.setSelect(!shareFileBean.isSelect());
                        adapter.notifyItemChanged(position);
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

    /**
     * 打开文件详情
     * @param shareFileBean
     */
    private void goDownloadFileActivity(ShareFileBean shareFileBean) {
        // The local target is the folder and the full name joined by the platform separator, e.g.
        // "/sdcard/share" and "a.pdf" give "/sdcard/share/a.pdf".
        DownFileIntent downFileParams = new DownFileIntent(shareFileBean.getLocalPath() + File.separator + shareFileBean.getCompleteFileName());
        downFileParams.setAutoOpenFile(false);
        // The search list shows the complete file name, where ShareFileListFragment shows
        // getShowFileName.
        downFileParams.setFileName(shareFileBean.getCompleteFileName());
        downFileParams.setFileSize(shareFileBean.getFileSize());
        downFileParams.setTitleName(getContext().getString(R.string.download_file_activity_share_space_file));
        downFileParams.setFileURL(shareFileBean.getRemoteUrl());
        downFileParams.setMsgId(shareFileBean.getId());

        // Marks the download as a transfer and names the file's author as sender.
        downFileParams.setDownloadTransmit(true);
        downFileParams.setSenderId(shareFileBean.getAuthorId());
        downFileParams.setSenderName(shareFileBean.getAuthorName());
        // Started for a result so callbackFileDetail can react when the detail screen closes.
        DownloadFileActivity.startThisActivityForResult(this, downFileParams, REQUEST_CODE_OPEN_FILE_DETAIL);
    }

    /**
     * Status 8 starts the download, status 5 does nothing, and any other status cancels it.
     */
    private void onClickItemTVCancel(ShareFileBean shareFileBean) {
        if(shareFileBean.getStatue() == 8) { //重新下载/上传
            mPresenter.doDownloadFile(shareFileBean);
        }
        else if (shareFileBean.getStatue() != 5) {
            mPresenter.doCancelDownloadFile(shareFileBean);
        }
    }

    /**
     * Replaces the whole result list and shows the list in place of the empty-result label.
     */
    public void updateData(List<ShareFileBean> dataList) {
        mShareFileListAdapter.setNewData(dataList);
        mTVNotSearchResult.setVisibility(View.GONE);
        mRVSearch.setVisibility(View.VISIBLE);
    }

    /**
     * Only swaps visibility; the adapter keeps whatever rows it had.
     */
    public void notData() {
        mRVSearch.setVisibility(View.GONE);
        mTVNotSearchResult.setVisibility(View.VISIBLE);
    }

    public void updateDataByPosition(int position) {
        // Ignores an empty or null list and any position past the end, e.g. position 3 when there
        // are 3 items.
        if(SDTextUtil.isEmptyList(mShareFileListAdapter.getData()) || mShareFileListAdapter.getData().size() <= position) {
            return;
        }

        mShareFileListAdapter.notifyItemChanged(position);
    }

    /**
     * 搜索关键字
     * @param key
     */
    public void doSearchKey(String key) {
        mPresenter.searchFileByAll(key);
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

        // Any other request code is left to the superclass.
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

}
