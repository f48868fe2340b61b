/*
 * Holds one row of a group's share space for display and selection. By extending
 * UCSChatDownloadable it also carries the remote URL, local path, state and progress a download
 * manager works on, so a file row can be handed to that manager as its task. The getters and
 * setters only store values, and clone gives a field-by-field copy of these and the inherited
 * fields.
 */
package com.welrozo.im.bean;

/**
 * A row of a share space: a folder (fileType 0) or a file (fileType 1) of a group.
 */
public class ShareFileBean extends UCSChatDownloadable {

    /**
     * 0 for a folder, 1 for a file; it decides how getfId is read.
     */
    private int fileType;
    private int groupId;
    private long fId;
    private String showFileName;
    private long fileSize;
    private String showSize;
    private String showTime;
    private long authorId;
    private String authorName;
    private String fromAuthorName;
    private int iconResourceId;
    /**
     * Selection flag for the list; false until set.
     */
    private boolean select;

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * The folder: the folder itself for a folder row, the one holding it for a file row.
     */
    public long getfId() {
        return fId;
    }

    public void setfId(long fId) {
        this.fId = fId;
    }

    public String getShowFileName() {
        return showFileName;
    }

    public void setShowFileName(String showFileName) {
        this.showFileName = showFileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getShowSize() {
        return showSize;
    }

    public void setShowSize(String showSize) {
        this.showSize = showSize;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public long getAuthorId() {
        return authorId;
    }

    public void setAuthorId(long authorId) {
        this.authorId = authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getFromAuthorName() {
        return fromAuthorName;
    }

    public void setFromAuthorName(String fromAuthorName) {
        this.fromAuthorName = fromAuthorName;
    }

    public int getIconResourceId() {
        return iconResourceId;
    }

    public void setIconResourceId(int iconResourceId) {
        this.iconResourceId = iconResourceId;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * Object.clone copies each field, these and the inherited ones, and all are primitives or
     * Strings, so the copy's state and progress change apart from the original's.
     */
    @Override
    public ShareFileBean clone() {
        try {
            return (ShareFileBean) super.clone();
        } catch (CloneNotSupportedException e) {
            // The superclass implements Cloneable, so super.clone does not throw here; the catch
            // only satisfies the checked exception.
            throw new AssertionError(e);
        }
    }
}
