/*
 * A mutable holder for one row of the upload list, with no logic of its own. Each field is set on
 * its own, and nothing here ties progress to state, so code that moves an upload forward must
 * update state, progress and URL itself.
 */
package com.welrozo.im.module.file.bean;

/**
 * A row of the upload screen: the local file, its icon, and its upload's state (4 done, 7 failed),
 * progress and stored URL.
 */
public class UploadFileBean {

    private String absolutePath;
    private String fileName;
    private int iconResourceId;
    /**
     * The state code of the upload, kept under this name; nothing here checks its range.
     */
    private int statue;
    /**
     * No bounds are enforced here; the value is whatever the uploader last stored.
     */
    private int progress;
    /**
     * Stays null until an upload stores its URL.
     */
    private String uploadUrl;

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getIconResourceId() {
        return iconResourceId;
    }

    public void setIconResourceId(int iconResourceId) {
        this.iconResourceId = iconResourceId;
    }

    public int getStatue() {
        return statue;
    }

    public void setStatue(int statue) {
        this.statue = statue;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }
}
