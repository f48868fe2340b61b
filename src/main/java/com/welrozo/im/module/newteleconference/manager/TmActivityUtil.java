package com.welrozo.im.module.newteleconference.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.welrozo.im.UCSChat;
import com.welrozo.im.module.newteleconference.api.TeleconferenceService;
import com.welrozo.im.module.newteleconference.event.HttpRequsetEvent.MeetingStateEvent;
import com.welrozo.im.module.newteleconference.net.RxManager;
import com.welrozo.im.module.newteleconference.net.httpRequest.HttpWork;
import com.welrozo.im.module.newteleconference.ui.NewConferenceMainActivity;
import com.welrozo.im.module.newteleconference.ui.SelectTmMemberActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Opens the conference screens.
 */
public class TmActivityUtil {

    /**
     * Kind of the conferences running now, in the conference server's list.
     */
    private static final int KIND_RUNNING = 1;

    /**
     * Opens the conference screen in the given mode (NewConferenceMainActivity.FROM*); an open one
     * is brought back and takes the new mode through onNewIntent.
     */
    public static void toNewConferenceMainActivity(Context context, int mode, String tmId) {
        Intent intent = new Intent(context, NewConferenceMainActivity.class);
        intent.putExtra("MODE", mode);
        intent.putExtra("TMID", tmId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the member picker; its result holds "choose_contacts_result_data". When inviting into
     * a running conference nothing is ticked at first, otherwise the current choice is.
     */
    public static void toSelectTmMemberActivityForResult(Fragment fragment, boolean isForInviteNew, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), SelectTmMemberActivity.class);
        intent.putExtra(SelectTmMemberActivity.EXTRA_FOR_INVITE_NEW, isForInviteNew);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Unless the caller is already attached to a conference, asks the server whether one of the
     * user's conferences is running and posts the answer as a MeetingStateEvent.
     */
    public static void isMeeting(boolean fromMeeting) {
        if (fromMeeting) {
            return;
        }
        TeleconferenceService conf = HttpWork.getInstance().create(TeleconferenceService.class);
        if (conf == null) {
            return;
        }
        RxManager.doSubscribe(conf.getAll(UCSChat.getUcsLoginInfoEntity().getToken(), KIND_RUNNING, 1, 1), bean -> {
            boolean meeting = bean.getList() != null && !bean.getList().isEmpty();
            EventBus.getDefault().post(new MeetingStateEvent(meeting, meeting ? bean.getList().get(0).getConid() : ""));
        });
    }
}
