package com.welrozo.im.sdk.action.error;

/**
 * A download that did not complete; the error code tells why.
 */
public class UCSDownloadException extends Exception {
    /**
     * The server answered an error, or the connection or the local file failed.
     */
    public static final int DOWNLOAD_FAIL = -21000;
    /**
     * The download was cancelled.
     */
    public static final int DOWNLOAD_CANCEL = -21001;

    private final int mErrorCode;

    public UCSDownloadException(int errorCode, String errorStr) {
        super(errorStr);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
