/*
 * Parcelable carrier of a chat screen's target: an immutable session id, a session type that can
 * change later, and an optional name and head picture. writeToParcel and CREATOR must keep the
 * same field order for an intent to come back intact.
 */
package com.welrozo.im.module.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Which conversation a chat screen shows: the peer's id and the session type (1 a single chat,
 * 4 the user's own session), with the session's name and head picture where known.
 */
public class ChatIntent implements Parcelable {

    private final int sessionId;
    /**
     * Not final, because setSessionType can change it after construction.
     */
    private int sessionType;
    private String sessionName;
    private String sessionHead;

    public ChatIntent(int sessionId, int sessionType) {
        this(sessionId, sessionType, null, null);
    }

    public ChatIntent(int sessionId, int sessionType, String sessionName, String sessionHead) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.sessionName = sessionName;
        this.sessionHead = sessionHead;
    }

    public int getSessionId() {
        return sessionId;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public String getSessionName() {
        return sessionName;
    }

    public String getSessionHead() {
        return sessionHead;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sessionId);
        dest.writeInt(sessionType);
        dest.writeString(sessionName);
        dest.writeString(sessionHead);
    }

    public static final Creator<ChatIntent> CREATOR = new Creator<ChatIntent>() {
        @Override
        public ChatIntent createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads run in the order writeToParcel
            // wrote them: id, type, name, head. A null name or head comes back as null through
            // writeString and readString.
            return new ChatIntent(in.readInt(), in.readInt(), in.readString(), in.readString());
        }

        @Override
        public ChatIntent[] newArray(int size) {
            return new ChatIntent[size];
        }
    };
}
