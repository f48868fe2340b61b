/*
 * Download exception that adds a code for failing to rename a finished file; code and message go
 * to UCSDownloadException.
 */
package com.welrozo.im.action.error;

import com.welrozo.im.sdk.action.error.UCSDownloadException;

/**
 * 错误码定义
 */
public class UCSChatDownloadException extends UCSDownloadException {
    /**
     * 修改文件名称失败
     */
    public static final int DOWNLOAD_FILE_CHANGE_COMPLETE_FILE_NAME_FAIL = -22000;

    public UCSChatDownloadException(int errorCode, String errorStr) {
        super(errorCode, errorStr);
    }
}
