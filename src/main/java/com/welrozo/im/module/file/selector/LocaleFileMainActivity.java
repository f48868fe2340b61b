/*
 * Lists files with BaseListActivity. initData fills the list with the external storage root.
 * onChoose either replaces the list with the chosen folder's contents or returns the chosen file's
 * absolute path under RESULT_PATH and finishes.
 */
package com.welrozo.im.module.file.selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.simba.base.BaseListActivity;

import java.io.File;
import java.util.Arrays;

import cn.simba.activity.R;

/**
 * Browses the device's storage: a tap on a folder opens it, a tap on a file returns its path.
 */
public class LocaleFileMainActivity extends BaseListActivity<File> {

    public static final String RESULT_PATH = "file_path";

    public static void startThisActivityForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, LocaleFileMainActivity.class), requestCode);
    }

    @Override
    protected int getTitleRes() {
        return R.string.chat_function_file;
    }

    @Override
    protected String getText(File item) {
        // The trailing "/" marks folders in the list, for example "Download/" next to "notes.txt".
        return item.isDirectory() ? item.getName() + "/" : item.getName();
    }

    @Override
    protected void onChoose(File item) {
        if (item.isDirectory()) {
            show(item);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(RESULT_PATH, item.getAbsolutePath()));
            finish();
        }
    }

    @Override
    protected void initData() {
        show(Environment.getExternalStorageDirectory());
    }

    private void show(File folder) {
        File[] files = folder.listFiles();
        // listFiles returns null for a folder that cannot be read or is not a directory. The
        // adapter then gets null instead of a list.
        mAdapter.setNewData(files == null ? null : Arrays.asList(files));
    }
}
