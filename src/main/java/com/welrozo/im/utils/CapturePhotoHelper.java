package com.welrozo.im.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the system's image picker for the activity.
 */
public class CapturePhotoHelper {

    private final Activity mActivity;

    public CapturePhotoHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * Lets the user pick one or more images; the result reaches the activity's onActivityResult
     * under requestCode, to be read with Matisse.obtainPathResult.
     */
    public void openPhotoLibrary(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        mActivity.startActivityForResult(intent, requestCode);
    }
}
