// Stand-in for Matisse of an image-picker library, written from the app's callers: reads the
// images picked in the system's picker (CapturePhotoHelper.openPhotoLibrary) out of its result.
package com.zhihu.matisse;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.welrozo.im.UCSChatApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class Matisse {

    /** Set by a picker that offers to send the originals; the system picker never does. */
    public static final String EXTRA_RESULT_ORIGINAL_ENABLE = "extra_result_original_enable";

    private Matisse() {
    }

    /**
     * File paths of the picked images, in order: a file Uri gives its path, any other Uri is
     * copied into the app's cache first. An image that cannot be read is left out.
     */
    public static List<String> obtainPathResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        List<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            if ("file".equals(uri.getScheme())) {
                paths.add(uri.getPath());
                continue;
            }
            try {
                paths.add(copyToCache(uri));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return paths;
    }

    /** Whether the user asked to send the originals; false unless the result says so. */
    public static boolean obtainOriginalState(Intent data) {
        return data.getBooleanExtra(EXTRA_RESULT_ORIGINAL_ENABLE, false);
    }

    private static String copyToCache(Uri uri) throws IOException {
        // The library has no context of its own here, so the app's is used.
        Context context = UCSChatApplication.getContext();
        File file = new File(context.getCacheDir(), "picked_" + System.nanoTime() + "_" + uri.getLastPathSegment());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return file.getAbsolutePath();
    }
}
