/*
 * Registers as a download observer when constructed and unregisters in release. searchFileByAll
 * replaces mData with the first page of matches and pushes it to the view. The download methods
 * queue clones of rows. Each download callback finds its row by id, copies the task's state and
 * progress onto it and refreshes that position. checkItemDataChange brings a row's state back in
 * line with the file on disk.
 */
package com.welrozo.im.module.file.share.presenter;

import androidx.lifecycle.LifecycleOwner;

import com.simba.base.BasePresenter;
import com.welrozo.im.UCSChat;
import com.welrozo.im.bean.ShareFileBean;
import com.welrozo.im.bean.ShareFileListResultBean;
import com.welrozo.im.bean.UCSChatDownloadable;
import com.welrozo.im.module.file.share.fragment.SearchShareFileListFragment;
import com.welrozo.im.sdk.IResultReceiver;
import com.welrozo.im.sdk.manager.observer.DownloadObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Searches the files of all share spaces by name (the first page of matches) and mirrors download
 * events onto matching rows. It observes the download manager until its owner is destroyed.
 */
public class SearchShareFilePresenter extends BasePresenter<SearchShareFileListFragment> implements DownloadObserver<UCSChatDownloadable> {

    /**
     * Shared by search answers and download callbacks. The positions sent to updateDataByPosition
     * are indexes into this list, which is the same list handed to updateData.
     */
    private final List<ShareFileBean> mData = new ArrayList<>();

    public SearchShareFilePresenter(LifecycleOwner lifecycleOwner, SearchShareFileListFragment view) {
        super(lifecycleOwner, view);
        UCSChat.getUCSChatDownloadManager().addObserver(this);
    }

    @Override
    public void release() {
        super.release();
        UCSChat.getUCSChatDownloadManager().removeObserver(this);
    }

    public void searchFileByAll(String key) {
        // Asks for page 0 with the logged-in user's token.
        UCSChat.getAllShareFileList(mLifecycleOwner, UCSChat.getUcsLoginInfoEntity().getToken(), key, 0, new IResultReceiver<ShareFileListResultBean>() {
            @Override
            public void complete(ShareFileListResultBean result) {
                // Cleared on every completed answer, so an empty answer leaves no old rows behind.
                // An exception does not clear the list, and the view is only told there is no
                // data.
                mData.clear();
                // A null answer and an empty result list both show the no-data state.
                if (result == null || result.getResult().isEmpty()) {
                    mView.notData();
                    return;
                }
                mData.addAll(result.getResult());
                mView.updateData(mData);
            }

            @Override
            public void onException(Throwable throwable) {
                mView.notData();
            }
        });
    }

    public void doDownloadFile(ShareFileBean shareItem) {
        // The manager receives a clone, not the row itself. Callbacks reach the row again through
        // its id.
        UCSChat.getUCSChatDownloadManager().putDownloadTask(shareItem.clone());
    }

    /**
     * Downloads the selected rows that are ready (state 0).
     */
    public void doDownloadFile() {
        // Loops over a copy, so a change to mData during the loop cannot disturb it.
        for (ShareFileBean shareItem : new ArrayList<>(mData)) {
            // Rows whose state is not 0, such as rows already downloading or already done, are
            // skipped.
            if (shareItem.isSelect() && shareItem.getStatue() == 0) {
                doDownloadFile(shareItem);
            }
        }
    }

    public void doCancelDownloadFile(ShareFileBean shareItem) {
        // A task is cancelled by its remote URL, not by its id.
        UCSChat.getUCSChatDownloadManager().cancelDownloadTask(shareItem.getRemoteUrl());
    }

    /**
     * Sets the row to 5 when its file exists, back to 0 from 5 when it is gone.
     */
    public void checkItemDataChange(String id, String localPath) {
        // An id that is not among the current results changes nothing.
        int index = indexOf(id);
        if (index < 0) {
            return;
        }
        ShareFileBean item = mData.get(index);
        // The file is the row's local directory joined with its complete file name.
        boolean exists = new File(item.getLocalPath(), item.getCompleteFileName()).exists();
        // The row is updated only when disk and state disagree. For example, if the file exists
        // and the state is 0, it becomes 5 and the row refreshes. If the file is missing and the
        // state is 3, nothing changes, because only 5 falls back to 0.
        if (exists != (item.getStatue() == 5)) {
            item.setStatue(exists ? 5 : 0);
            mView.updateDataByPosition(index);
        }
    }

    private int indexOf(String id) {
        for (int i = 0; i < mData.size(); i++) {
            // Returns the first row with this id.
            if (mData.get(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    private void updateItemData(UCSChatDownloadable item) {
        int index = indexOf(item.getId());
        if (index < 0) {
            return;
        }
        // The task's state and progress become the row's, so the row follows the download as it
        // moves.
        mData.get(index).setStatue(item.getStatue());
        mData.get(index).setProgress(item.getProgress());
        mView.updateDataByPosition(index);
    }

    @Override
    public void handlerDownloadBefore(UCSChatDownloadable item) {
        updateItemData(item);
    }

    @Override
    public void handlerDownloadProgress(UCSChatDownloadable item) {
        updateItemData(item);
    }

    @Override
    public void handlerDownloadError(UCSChatDownloadable item, Throwable throwable) {
        updateItemData(item);
    }

    @Override
    public void handlerDownloadComplete(UCSChatDownloadable item) {
        updateItemData(item);
    }

    @Override
    public void handlerDownloadAfter(UCSChatDownloadable item) {
    }
}
