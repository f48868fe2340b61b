package com.simba.base.utils;

import java.io.File;

public class SDFileUtils {

    /**
     * The last part of a path, e.g. "a.txt" for "/sdcard/d/a.txt".
     */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf(File.separatorChar) + 1);
    }
}
