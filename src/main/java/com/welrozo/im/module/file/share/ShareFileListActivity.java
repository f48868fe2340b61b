/*
 * Reads the group and folder ids from the intent. The list fragment and a hidden search fragment
 * share one container and are found again by tag when the screen is recreated. Searching swaps
 * which of the two is visible, and the download button forwards to whichever one shows. The upload
 * button picks files, and the returned paths go to UploadFileActivity with an upload URL built
 * from the stored share-file URL. mListHasSelect remembers the list's selection so that leaving a
 * search restores the button correctly.
 */
package com.welrozo.im.module.file.share;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

import com.simba.base.BaseActivity;
import com.simba.base.widget.HeaderView;
import com.welrozo.im.module.file.share.fragment.SearchShareFileListFragment;
import com.welrozo.im.module.file.share.fragment.ShareFileListFragment;
import com.welrozo.im.module.file.upload.UploadFileActivity;
import com.welrozo.im.sdk.UCSConfig;
import com.zhihu.matisse.Matisse;

import java.util.List;

import cn.simba.activity.R;

/**
 * The shared files of a group's folder (group 0: of all share spaces). A search swaps the list for
 * its results; the download button, shown while rows are selected, downloads them; the upload
 * button picks local files and uploads them into this folder.
 */
public class ShareFileListActivity extends BaseActivity {

    private static final String GROUP_ID = "group_id";
    private static final String FOLD_ID = "fold_id";
    /**
     * onActivityResult matches this code to recognise the file picker's answer.
     */
    private static final int REQUEST_CODE_PICK_FILES = 1;

    private int mGroupId;
    private long mFoldId;
    private ShareFileListFragment mListFragment;
    private SearchShareFileListFragment mSearchFragment;
    private View mBtnDownload;
    /**
     * Kept because the button's visibility during a search no longer reflects the list. It is
     * needed again once the list shows.
     */
    private boolean mListHasSelect;

    public static void startThisActivity(Context context, int groupId, long foldId) {
        context.startActivity(new Intent(context, ShareFileListActivity.class)
                .putExtra(GROUP_ID, groupId).putExtra(FOLD_ID, foldId));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_file_list;
    }

    @Override
    protected void initPresenter() {
        // A missing extra gives 0 for both ids.
        mGroupId = getIntent().getIntExtra(GROUP_ID, 0);
        mFoldId = getIntent().getLongExtra(FOLD_ID, 0);
    }

    @Override
    protected void initView() {
        ((HeaderView) findViewById(R.id.mHeaderView))
                .setHeaderLeftIcon(com.welrozo.voip.R.drawable.icon_back_bg)
                .setHeaderTitleText(R.string.share_file);
        mBtnDownload = findViewById(R.id.btn_share_file_download);
        // A screen made anew (after rotation) gets its fragments back from the manager.
        FragmentManager manager = getSupportFragmentManager();
        mListFragment = (ShareFileListFragment) manager.findFragmentByTag(ShareFileListFragment.TAG);
        mSearchFragment = (SearchShareFileListFragment) manager.findFragmentByTag(SearchShareFileListFragment.TAG);
        // Both fragments are added in one transaction, so finding the list fragment means the
        // search fragment was found too. commitNow applies the transaction at once, so both
        // fragments are attached when this returns.
        if (mListFragment == null) {
            mListFragment = ShareFileListFragment.getInstance(mGroupId, mFoldId);
            mSearchFragment = new SearchShareFileListFragment();
            manager.beginTransaction()
                    .add(R.id.fl_share_file_container, mListFragment, ShareFileListFragment.TAG)
                    .add(R.id.fl_share_file_container, mSearchFragment, SearchShareFileListFragment.TAG)
                    .hide(mSearchFragment)
                    .commitNow();
        }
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
        ((EditText) findViewById(R.id.et_share_file_search)).setOnEditorActionListener((view, actionId, event) -> {
            // Any editor action triggers the search, whatever its actionId. Returning true
            // consumes the action.
            search(view.getText().toString().trim());
            return true;
        });
        mBtnDownload.setOnClickListener(view -> {
            // A hidden search fragment means the list is the one showing.
            if (mSearchFragment.isHidden()) {
                mListFragment.downloadSelectItem();
            } else {
                mSearchFragment.downloadSelectItem();
            }
        });
        // Opens the system picker for any openable file type and allows several files to be chosen
        // at once.
        findViewById(R.id.btn_share_file_upload).setOnClickListener(view -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE)
                        .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true), REQUEST_CODE_PICK_FILES));
    }

    /**
     * An empty key goes back to the list. Search rows do not tell their selection, so the download
     * button stays while they show.
     */
    private void search(String key) {
        // The key is already trimmed, so input of only spaces counts as empty and brings back the
        // list.
        boolean searching = !key.isEmpty();
        getSupportFragmentManager().beginTransaction()
                .hide(searching ? mListFragment : mSearchFragment)
                .show(searching ? mSearchFragment : mListFragment)
                .commitNow();
        // For example, leaving a search while list rows are still selected shows the button again,
        // and leaving with none selected hides it.
        mBtnDownload.setVisibility(searching || mListHasSelect ? View.VISIBLE : View.GONE);
        if (searching) {
            mSearchFragment.doSearchKey(key);
        }
    }

    /**
     * The list tells whether any of its rows is selected.
     */
    public void notifyActivityHasSelectItem(boolean hasSelect) {
        mListHasSelect = hasSelect;
        mBtnDownload.setVisibility(hasSelect ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled pick and a missing intent are all ignored.
        if (requestCode != REQUEST_CODE_PICK_FILES || resultCode != RESULT_OK || data == null) {
            return;
        }
        List<String> paths = Matisse.obtainPathResult(data);
        // "/upload" is appended to the stored base URL. A base that already ends in "/" gives a
        // double slash.
        UploadFileActivity.startThisActivity(this,
                UCSConfig.getConfigSharedPreferencesManager().getShareFileUrl(this) + "/upload",
                paths.toArray(new String[0]), mGroupId, mFoldId);
    }
}
