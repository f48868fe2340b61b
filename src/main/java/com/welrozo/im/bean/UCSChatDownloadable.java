package com.welrozo.im.bean;

/**
 * A file the download manager fetches from its remote URL into localPath/completeFileName. The
 * manager sets its state and progress; observers tell tasks apart by id.
 */
public class UCSChatDownloadable implements Cloneable {

    private String id;
    private String remoteUrl;
    private String localPath;
    private String completeFileName;
    private int statue;
    private int progress;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getCompleteFileName() {
        return completeFileName;
    }

    public void setCompleteFileName(String completeFileName) {
        this.completeFileName = completeFileName;
    }

    /**
     * 0 ready, 1 running, 5 done, 7 cancelled, 8 failed.
     */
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
}
