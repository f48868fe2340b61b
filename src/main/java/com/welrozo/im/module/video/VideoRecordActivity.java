package com.welrozo.im.module.video;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Records a video by handing over to the system's video capture, into a file in the app's files
 * dir. Finishes with RESULT_OK and the extras "video_path" (String) and "video_duration" (int
 * seconds) once a video was taken, otherwise with RESULT_CANCELED.
 */
public class VideoRecordActivity extends Activity {

    private static final int REQUEST_CAPTURE = 1;
    private static final String KEY_PATH = "video_path";

    private String mPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When re-created while the camera is open, the capture is already under way.
        if (savedInstanceState != null) {
            mPath = savedInstanceState.getString(KEY_PATH);
            return;
        }
        File dir = new File(getFilesDir(), "video");
        dir.mkdirs();
        File file = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4");
        mPath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_PATH, mPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK) {
            Intent result = new Intent();
            result.putExtra("video_path", mPath);
            result.putExtra("video_duration", durationSeconds());
            setResult(RESULT_OK, result);
        }
        finish();
    }

    /**
     * The recorded video's length in whole seconds, 0 when the file does not tell.
     */
    private int durationSeconds() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String millis = null;
        try {
            retriever.setDataSource(mPath);
            millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
        } catch (Exception e) {
            // Not a file the retriever can read: its length is unknown.
            e.printStackTrace();
        }
        return millis == null ? 0 : (int) (Long.parseLong(millis) / 1000);
    }
}
