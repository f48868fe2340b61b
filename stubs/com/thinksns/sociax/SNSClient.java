// Stand-in for the social-network (SNS) client SDK, written from the app's callers. The SNS host
// app is not here, so its course mode is never entered.
package com.thinksns.sociax;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class SNSClient {

    public static final String ACTION_EVENT = "com.thinksns.sociax.EVENT";
    private static final SNSClient sInstance = new SNSClient();

    private final List<Integer> mEnterIdList = new ArrayList<>();

    public static SNSClient getInstance() {
        return sInstance;
    }

    /**
     * True while the app runs inside an SNS course; never here.
     */
    public static boolean isSNSCourse() {
        return false;
    }

    /**
     * Tells the SNS side about an event on a recorded page.
     */
    public static void sendBroadcastEvent(Context context, String record, int eventCode) {
        context.sendBroadcast(new Intent(ACTION_EVENT).putExtra("record", record).putExtra("eventCode", eventCode));
    }

    /**
     * The enterprises the SNS side shows for this user.
     */
    public void setSNSEnterIdList(Context context, List<Integer> enterIdList) {
        mEnterIdList.clear();
        mEnterIdList.addAll(enterIdList);
    }
}
