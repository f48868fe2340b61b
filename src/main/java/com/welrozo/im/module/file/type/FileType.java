/*
 * Defines integer codes for group notice, group offline, shared-space and video files, plus an
 * immutable holder for one code; the nested annotation has source retention, so compiled classes
 * drop it.
 */
package com.welrozo.im.module.file.type;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FileType {

    public static final int NOTICEFILE = 0;//群公告文件

    public static final int OFFLINEFILE = 1;//群离线文件

    public static final int SHARESPACE = 2;//共享空间

    public static final int VIDEOFILE = 3;//视频文件

    private final int mValue;

    public FileType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface MsgPositionTypeDefault {
    }

}
