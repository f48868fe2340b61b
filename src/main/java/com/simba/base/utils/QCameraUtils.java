package com.simba.base.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Takes a photo with the system camera into a file given by the caller.
 */
public class QCameraUtils {

    private String mImagePath;

    /**
     * The camera writes the photo to path, shared with it through the app's FileProvider; the
     * result reaches the activity's onActivityResult under requestCode.
     */
    public void startCamera(Activity activity, String path, int requestCode) {
        mImagePath = path;
        File file = new File(path);
        file.getParentFile().mkdirs();
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The path the last startCamera wrote to, null before any.
     */
    public String getImagePath(Activity activity) {
        return mImagePath;
    }
}
