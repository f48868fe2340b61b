package com.welrozo.im.utils.helper;

import android.content.Context;

import java.io.File;
import java.util.Locale;

import cn.simba.activity.R;

/**
 * What the file screens show of a file: its icon, its size as text, and where shared files are
 * downloaded to.
 */
public class FileHelper {

    /**
     * The icon by the name's extension: picture, text document, or any other file.
     */
    public static int analyzeFileTypeImgResource(String fileName) {
        String ext = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
                return R.drawable.icon_file_image;
            case "txt":
            case "doc":
            case "docx":
            case "pdf":
                return R.drawable.icon_file_text;
            default:
                return R.drawable.icon_file_other;
        }
    }

    /**
     * E.g. "512B", "2.0KB", "1.5MB".
     */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.ROOT, "%.1fKB", size / 1024f);
        }
        return String.format(Locale.ROOT, "%.1fMB", size / 1024f / 1024f);
    }

    /**
     * The folder shared files are downloaded to, inside the app's files dir (which the app's
     * FileProvider shares, so they can be opened).
     */
    public static File getShareFileDir(Context context) {
        return new File(context.getFilesDir(), "share_file");
    }
}
