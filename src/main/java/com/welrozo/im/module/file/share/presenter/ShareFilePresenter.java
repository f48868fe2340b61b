/*
 * Loads paged lists of shared files into mData and keeps each item's download status and progress
 * in step with the download manager. loadData restarts at page 0 in refresh mode, while
 * loadNextPageData moves one page ahead. doLoadData chooses the all-files query when mTagGroupId
 * is 0 and the group query otherwise, and every success path ends in localShareListComplete, which
 * syncs the page counter, notifies the view and replaces or extends mData. The constructor
 * registers the presenter as a download observer and release removes it. Between those two calls,
 * download events copy status and progress onto the item with the same id and redraw that row.
 */
package com.welrozo.im.module.file.share.presenter;

import androidx.lifecycle.LifecycleOwner;

import com.simba.base.BasePresenter;
import com.simba.base.utils.SDTextUtil;
import com.welrozo.im.UCSChat;
import com.welrozo.im.bean.AllShareFilePageBean;
import com.welrozo.im.bean.ShareFileBean;
import com.welrozo.im.bean.ShareFileListResultBean;
import com.welrozo.im.bean.UCSChatDownloadable;
import com.welrozo.im.bean.ViewDataAndListIndex;
import com.welrozo.im.module.file.share.fragment.ShareFileListFragment;
import com.welrozo.im.sdk.IResultReceiver;
import com.welrozo.im.sdk.bean.UCSResultBean;
import com.welrozo.im.sdk.manager.observer.DownloadObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareFilePresenter extends BasePresenter<ShareFileListFragment> implements DownloadObserver<UCSChatDownloadable> {

    private long mTagFoldId;
    private List<ShareFileBean> mData;
    /**
     * Zero-based page counter. It is overwritten with the server's page after a success and moved
     * back by one when a load-more fails.
     */
    private int mCurrentShareFilePage;
    /**
     * True for pull-to-refresh. It decides which completion callback the view gets, whether
     * showData clears mData first, and whether a failure rolls the page back.
     */
    private boolean isRefreshPage = true;
    private final static int PAGE_SIZE = 20;
    /**
     * Zero selects the all-files query in doLoadData. Until initParams sets another value, loading
     * fetches all shared files.
     */
    private int mTagGroupId = 0;

    public ShareFilePresenter(LifecycleOwner lifecycleOwner, ShareFileListFragment view) {
        super(lifecycleOwner, view);
        mData = new ArrayList<>();
        UCSChat.getUCSChatDownloadManager().addObserver(this);
    }

    @Override
    public void release() {
        super.release();
        UCSChat.getUCSChatDownloadManager().removeObserver(this);
    }

    public void initParams(int mTagGroupId, long mTagFoldId) {
        this.mTagGroupId = mTagGroupId;
        this.mTagFoldId = mTagFoldId;
    }

    /**
     * 下拉刷新调用
     */
    public void loadData() {
        // Resetting the page before the flag matters because doLoadData reads both. A refresh
        // always asks for page 0.
        mCurrentShareFilePage = 0;
        isRefreshPage = true;
        doLoadData();
    }


    /**
     * 加载当前页数据
     */
    private void doLoadData() {
        if (mTagGroupId == 0) {
            //加载所有共享文件
            loadNextPageAllShareFileList(null, mCurrentShareFilePage);
        } else {
            //加载对应联系人或群组的共享文件
            loadNextPageShareFileList(mCurrentShareFilePage);
        }
    }

    /**
     * 加载下一页
     */
    public void loadNextPageData() {
        isRefreshPage = false;
        // The counter moves ahead before the request is sent. For example, page 2 becomes 3, and
        // if the request throws, giveBackFailedPage returns it to 2 so the next attempt asks for
        // page 3 again.
        mCurrentShareFilePage = mCurrentShareFilePage + 1;
        doLoadData();
    }

    /**
     * 加载所有共享文件第一页数据
     */
    private void loadAllShareFilePage() {
        // On success the returned page info is not read; it only triggers loading the current page
        // of all files.
        UCSChat.getAllShareFilePage(mLifecycleOwner, UCSChat.getUcsLoginInfoEntity().getToken(), new IResultReceiver<UCSResultBean<AllShareFilePageBean>>() {
            @Override
            public void complete(UCSResultBean<AllShareFilePageBean> result) {
                //请求所有页成功后调用分页加载
                loadNextPageAllShareFileList(null, mCurrentShareFilePage);
            }

            @Override
            public void onException(Throwable throwable) {
                loadShareListFail();
            }
        });
    }

    protected void loadNextPageAllShareFileList(String fileName, int page) {

        // Of the shown loaders, only this query takes a file name and sends no PAGE_SIZE.
        UCSChat.getAllShareFileList(mLifecycleOwner, UCSChat.getUcsLoginInfoEntity().getToken(), fileName, page, new IResultReceiver<ShareFileListResultBean>() {

            @Override
            public void complete(ShareFileListResultBean result) {
                localShareListComplete(result);
            }

            @Override
            public void onException(Throwable throwable) {
                giveBackFailedPage();
                loadShareListFail();
            }
        });
    }

    private void loadNextPageShareFileList(int page) {
        UCSChat.getShareFileList(mLifecycleOwner, UCSChat.getUcsLoginInfoEntity().getToken(), mTagGroupId, mTagFoldId, PAGE_SIZE, page, new IResultReceiver<ShareFileListResultBean>() {
            @Override
            public void complete(ShareFileListResultBean result) {
                localShareListComplete(result);
            }

            @Override
            public void onException(Throwable throwable) {
                giveBackFailedPage();
                loadShareListFail();
            }
        });
    }

    /**
     * 根据联系人或群组id查询文件列表（需要同时显示文件夹）
     *
     * @param page 页数
     */
    private void loadNextPageShareFileListByFoldId(int page) {
        UCSChat.getShareFileListByFoldId(mLifecycleOwner, UCSChat.getUcsLoginInfoEntity().getToken(), mTagGroupId, mTagFoldId, PAGE_SIZE, page, new IResultReceiver<ShareFileListResultBean>() {
            @Override
            public void complete(ShareFileListResultBean result) {
                localShareListComplete(result);
            }

            @Override
            public void onException(Throwable throwable) {
                loadShareListFail();
            }
        });
    }

    /**
     * 通用分页
     */
    private void localShareListComplete(ShareFileListResultBean result) {
        // The completion signal goes out before the result is checked, so the view stops its
        // refresh or load-more indicator even when the result is null.
        if (isRefreshPage) {
            if (mView != null) {
                mView.refreshComplete();
            }
        } else {
            if (mView != null) {
                mView.loadMoreComplete();
            }
        }
        if (result == null) {
            giveBackFailedPage();
            if (mView != null) {
                mView.loadNextPageFail();
            }
            return;
        }
        //更新分页信息
        mCurrentShareFilePage = result.getPage();
        if (result.getPage() >= result.getPageCount()) {
            loadShareListNotMoreData();
        }

        // An empty result list skips showData, so on a refresh the previous contents of mData stay
        // in place. loadShareListFail then picks the message based on whether mData is empty.
        if (!SDTextUtil.isEmptyList(result.getResult())) {
            showData(result.getResult());
        } else {
            loadShareListFail();
        }

    }

    /**
     * 列表中显示数据
     *
     * @param data 数据列表
     */
    private void showData(List<ShareFileBean> data) {
        // A refresh replaces the list and a load-more appends to it. The view always receives the
        // same mData instance.
        if (isRefreshPage) {
            mData.clear();
        }
        mData.addAll(data);
        mView.updateData(mData);
    }

    /**
     * 没有下一页数据
     */
    private void loadShareListNotMoreData() {
        mView.notMoreData();
    }

    /**
     * The next load asks again for the page that failed.
     */
    private void giveBackFailedPage() {
        // Only loadNextPageData advances the counter, so a refresh needs no undo because it
        // already asked for page 0.
        if (!isRefreshPage) {
            mCurrentShareFilePage = mCurrentShareFilePage - 1;
        }
    }

    /**
     * 加载下一页分页失败
     */
    private void loadShareListFail() {
        // Once anything has been loaded, failures report a next-page failure instead of the empty
        // state.
        if (SDTextUtil.isEmptyList(mData)) {
            mView.notData();
        } else {
            mView.loadNextPageFail();
        }
    }

    /**
     * 下载文件
     */
    public void doDownloadFile(ShareFileBean shareItem) {
        // The download manager receives a clone. The list item itself changes only through the
        // observer callbacks, which find it again by id.
        UCSChat.getUCSChatDownloadManager().putDownloadTask(shareItem.clone());
    }

    /**
     * 下载文件
     */
    public void doDownloadFile() {
        // Only items that are selected and in status 0 are queued. A selected item that is
        // complete, failed or downloading is skipped.
        List<ShareFileBean> mSelectData = getDownloadFile();
        if (SDTextUtil.isEmptyList(mSelectData)) {
            return;
        }
        for (ShareFileBean shareItem : mSelectData) {
            doDownloadFile(shareItem);
        }
    }

    /**
     * 获取当前选中列表
     */
    private List<ShareFileBean> getDownloadFile() {
        // Works on a copy of mData. It returns null when the list is empty and an empty list when
        // nothing matches, and the caller treats both as nothing to do.
        ArrayList<ShareFileBean> mData = new ArrayList<>();
        mData.addAll(this.mData);
        if (SDTextUtil.isEmptyList(mData)) {
            return null;
        }
        List<ShareFileBean> mSelectList = new ArrayList<>();
        for (ShareFileBean shareItem : mData) {
            if (shareItem.isSelect() && shareItem.getStatue() == 0) {
                mSelectList.add(shareItem);
            }
        }
        return mSelectList;
    }

    /**
     * 取消下载
     */
    public void doCancelDownloadFile(ShareFileBean shareItem) {
        // Tasks are cancelled by remote URL, whereas list items are matched by id.
        UCSChat.getUCSChatDownloadManager().cancelDownloadTask(shareItem.getRemoteUrl());
    }

    /**
     * 根据id查询数据
     */
    private ViewDataAndListIndex<ShareFileBean> getShareFileById(String id) {
        // Linear search on a snapshot that stops at the first item whose id equals the argument.
        // It returns null for an empty list or when no item matches.
        ArrayList<ShareFileBean> mData = new ArrayList<>();
        mData.addAll(this.mData);
        if (SDTextUtil.isEmptyList(mData)) {
            return null;
        }
        ViewDataAndListIndex<ShareFileBean> mViewDataAndListIndex = null;
        for (int i = 0; i < mData.size(); i++) {
            ShareFileBean item = mData.get(i);
            if (item.getId().equals(id)) {
                mViewDataAndListIndex = new ViewDataAndListIndex<ShareFileBean>();
                mViewDataAndListIndex.setIndex(i);
                mViewDataAndListIndex.setViewData(item);
                break;
            }
        }
        return mViewDataAndListIndex;
    }

    /**
     * 根据下载状态更新列表项
     */
    private void updateItemData(UCSChatDownloadable item) {
        ViewDataAndListIndex<ShareFileBean> mViewDataAndListIndex = getShareFileById(item.getId());
        if (mViewDataAndListIndex == null) {
            return;
        }
        // The index came from a copy, so it is checked against the live list before use.
        if (SDTextUtil.isOutIndex(mData, mViewDataAndListIndex.getIndex())) {
            return;
        }
        //同步下载状态和进度
        mData.get(mViewDataAndListIndex.getIndex()).setStatue(item.getStatue());
        mData.get(mViewDataAndListIndex.getIndex()).setProgress(item.getProgress());
        mView.updateDataByPosition(mViewDataAndListIndex.getIndex());

    }

    /**
     * Counts any selected item regardless of status, so it can return true when doDownloadFile
     * would queue nothing.
     */
    public boolean hasSelectItem() {
        ArrayList<ShareFileBean> mData = new ArrayList<>();
        mData.addAll(this.mData);
        if (SDTextUtil.isEmptyList(mData)) {
            return false;
        }
        boolean hasSelect = false;
        for (ShareFileBean item : mData) {
            if (item.isSelect()) {
                hasSelect = true;
                break;
            }
        }
        return hasSelect;
    }

    public void checkItemDataChange(String id, String localPath) {
        ViewDataAndListIndex<ShareFileBean> mViewDataAndListIndex = getShareFileById(id);
        if (mViewDataAndListIndex == null) {
            return;
        }
        if (SDTextUtil.isOutIndex(mData, mViewDataAndListIndex.getIndex())) {
            return;
        }
        //根据本地文件是否存在更新下载状态
        boolean isChange = false;
        ShareFileBean mShareFileBean = mData.get(mViewDataAndListIndex.getIndex());
        // The path is built from the item's stored local path and complete file name.
        File file = new File(mShareFileBean.getLocalPath() + File.separator + mShareFileBean.getCompleteFileName());
        // Status changes only here. For example, an existing file with status 8 becomes 5, and a
        // missing file with status 5 becomes 0. A missing file in any other status is left as is.
        if (file.exists()) {
            if (mShareFileBean.getStatue() != 5) {
                isChange = true;
                mShareFileBean.setStatue(5);
            }
        } else {
            if (mShareFileBean.getStatue() == 5) {
                isChange = true;
                mShareFileBean.setStatue(0);
            }
        }
        // The row is redrawn only when the status actually changed.
        if (isChange) {
            mView.updateDataByPosition(mViewDataAndListIndex.getIndex());
        }
    }

    @Override
    public void handlerDownloadBefore(UCSChatDownloadable item) {
        // The before, progress, error and complete events all share updateItemData, so each one
        // copies the latest status and progress. The after event does nothing.
        updateItemData(item);
    }

    @Override
    public void handlerDownloadProgress(UCSChatDownloadable item) {
        updateItemData(item);
    }

    @Override
    public void handlerDownloadError(UCSChatDownloadable item, Throwable ex) {
        updateItemData(item);
    }

    @Override
    public void handlerDownloadComplete(UCSChatDownloadable item) {
        updateItemData(item);
    }

    @Override
    public void handlerDownloadAfter(UCSChatDownloadable item) throws Exception {

    }
}
