/*
 * Holds the parameters the download screen opens with and hands back, packed into a Parcel. The
 * private Parcel constructor reads the fields in exactly the order writeToParcel writes them, and
 * CREATOR calls that constructor when Android unpacks the object. Booleans travel as ints 1 or 0.
 * localPath is fixed by the public constructor, and every other field is filled through setters
 * afterwards.
 */
package com.welrozo.im.module.file.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the file detail screen is opened with, and returns: the local path the file is kept at,
 * its name, size and URL, and the id of the row (or message) it belongs to.
 */
public class DownFileIntent implements Parcelable {

    /**
     * Final, because the download screen builds its File from this path and downloads to exactly
     * this place.
     */
    private final String localPath;
    private boolean autoOpenFile;
    private String fileName;
    private long fileSize;
    private String titleName;
    private String fileURL;
    private String msgId;
    private boolean downloadTransmit;
    private long senderId;
    private String senderName;

    public DownFileIntent(String localPath) {
        this.localPath = localPath;
    }

    /**
     * Each read must match writeToParcel field for field. If one side adds, drops or reorders a
     * field, every later read takes the wrong slot, for example a long read where a string was
     * written.
     */
    private DownFileIntent(Parcel in) {
        localPath = in.readString();
        // Only the value 1 reads as true. writeToParcel writes nothing but 1 or 0, so the flag
        // survives the round trip.
        autoOpenFile = in.readInt() == 1;
        fileName = in.readString();
        fileSize = in.readLong();
        titleName = in.readString();
        fileURL = in.readString();
        msgId = in.readString();
        downloadTransmit = in.readInt() == 1;
        senderId = in.readLong();
        senderName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(localPath);
        out.writeInt(autoOpenFile ? 1 : 0);
        out.writeString(fileName);
        out.writeLong(fileSize);
        out.writeString(titleName);
        out.writeString(fileURL);
        out.writeString(msgId);
        out.writeInt(downloadTransmit ? 1 : 0);
        out.writeLong(senderId);
        out.writeString(senderName);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the Parcel, so no content flags are reported.
        return 0;
    }

    /**
     * Android looks up this static CREATOR, for example inside getParcelableExtra, to rebuild
     * instances and arrays from a Parcel.
     */
    public static final Creator<DownFileIntent> CREATOR = new Creator<DownFileIntent>() {
        @Override
        public DownFileIntent createFromParcel(Parcel in) {
            return new DownFileIntent(in);
        }

        @Override
        public DownFileIntent[] newArray(int size) {
            return new DownFileIntent[size];
        }
    };

    public String getLocalPath() {
        return localPath;
    }

    public boolean isAutoOpenFile() {
        return autoOpenFile;
    }

    /**
     * Whether the file opens by itself once downloaded.
     */
    public void setAutoOpenFile(boolean autoOpenFile) {
        this.autoOpenFile = autoOpenFile;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getFileURL() {
        return fileURL;
    }

    public void setFileURL(String fileURL) {
        this.fileURL = fileURL;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    /**
     * Whether the file may be passed on; kept for the screens that offer it.
     */
    public void setDownloadTransmit(boolean downloadTransmit) {
        this.downloadTransmit = downloadTransmit;
    }

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }
}
