package com.welrozo.im.bean;

import java.util.Map;

/**
 * A file the upload manager posts to its remote URL with its headers. The manager sets its state
 * (1 running, 4 done, 7 failed or cancelled), progress and, when done, the stored file's URL.
 */
public class UCSFileUploadBean {

    private String absolutePath;
    private String remoteUrl;
    private Map<String, String> httpHeadMap;
    private int statue;
    private int progress;
    private String successRemoteUrl;

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public Map<String, String> getHttpHeadMap() {
        return httpHeadMap;
    }

    public void setHttpHeadMap(Map<String, String> httpHeadMap) {
        this.httpHeadMap = httpHeadMap;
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

    public String getSuccessRemoteUrl() {
        return successRemoteUrl;
    }

    public void setSuccessRemoteUrl(String successRemoteUrl) {
        this.successRemoteUrl = successRemoteUrl;
    }
}
