package com.welrozo.secret.chat.util;

import com.welrozo.im.sdk.communication.course.bean.message.UCSMessageAudioOffline;
import com.welrozo.im.sdk.communication.course.bean.message.UCSMessageRecall;
import com.welrozo.im.sdk.communication.course.bean.message.UCSMessageRichText;
import com.welrozo.im.sdk.communication.course.bean.message.UCSMessageVideoOffline;

/**
 * How many seconds a read secret message stays on screen, from its content: long enough to take
 * it in, never less than MIN_SECONDS.
 */
public class CalculateMsgTimeUtil {

    static final int MIN_SECONDS = 10;
    /** Seconds given for each image. */
    static final int IMAGE_SECONDS = 10;
    /** Characters read in a second. */
    static final int CHARS_PER_SECOND = 5;

    public static int getTime(UCSMessageRichText richText) {
        int chars = 0;
        int images = 0;
        if (richText != null && richText.getElements() != null) {
            for (UCSMessageRichText.Element element : richText.getElements()) {
                if (element.getType() == UCSMessageRichText.TYPE_IMAGE) {
                    images++;
                } else if (element.getText() != null) {
                    chars += element.getText().length();
                }
            }
        }
        return Math.max(MIN_SECONDS, (chars + CHARS_PER_SECOND - 1) / CHARS_PER_SECOND + images * IMAGE_SECONDS);
    }

    /** The length of the recording, plus time to start it. */
    public static int getTime(UCSMessageAudioOffline audio) {
        return MIN_SECONDS + (audio == null ? 0 : audio.getDuration());
    }

    /** The length of the video, plus time to start it. */
    public static int getTime(UCSMessageVideoOffline video) {
        return MIN_SECONDS + (video == null ? 0 : video.getDuration());
    }

    public static int getTime(UCSMessageRecall recall) {
        return MIN_SECONDS;
    }
}
