/*
 * Builds a four-item menu for one member from the member's subscriber state, which is read once
 * when the dialog is made, and shows the items in a single grid row. A tap closes the dialog and
 * dispatches on the item's index. Hang-up, mute and speech ban go straight to ConSocketRequest
 * with the member's conference phone number, while calling again goes to the listener. Mute and
 * speech ban send the opposite of the state the item shows.
 */
package com.welrozo.im.module.newteleconference.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.simba.activity.R;

import com.welrozo.im.module.newteleconference.adapter.SlideIconAdapter;
import com.welrozo.im.module.newteleconference.bean.showData.IconStateBean;
import com.welrozo.im.module.newteleconference.bean.websocketbeans.MemberStateBean;
import com.welrozo.im.module.newteleconference.net.ConSocketRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * During the conference: hang a member up, call the member again, and switch the member's mute
 * (state 5, with speech banned too 6) and speech ban (state 4 or 6). Calling again is left to the
 * listener with the member's position.
 */
public class NewTmControlMenuDialog extends Dialog {

    /**
     * Item indices; they must match the order in which the items are added below.
     */
    private static final int HANG_UP = 0, CALL_AGAIN = 1, MUTE = 2, SPEAK = 3;

    public interface OnCallAgainListener {
        void onCallAgain(int position);
    }

    public NewTmControlMenuDialog(Context context, MemberStateBean bean, int position, OnCallAgainListener listener) {
        super(context);
        setContentView(R.layout.dialog_tm_list);
        ((TextView) findViewById(R.id.tv_tm_dialog_title)).setText(bean.getMemberName());
        int state = bean.getSubscriberState();
        // State 6 counts as both muted and banned: state 6 shows cancel-mute and cancel-ban, while
        // state 4 shows only cancel-ban.
        boolean muted = state == 5 || state == 6;
        boolean banned = state == 4 || state == 6;
        List<IconStateBean> items = new ArrayList<>();
        items.add(new IconStateBean(R.drawable.meeting_menu_hang_up, context.getString(R.string.tm_hang_up), false));
        items.add(new IconStateBean(R.drawable.meeting_menu_call, context.getString(R.string.tm_call_again), false));
        items.add(new IconStateBean(R.drawable.meeting_menu_mute, context.getString(muted ? R.string.tm_cancel_mute : R.string.tm_mute), muted));
        items.add(new IconStateBean(R.drawable.meeting_menu_speak, context.getString(banned ? R.string.tm_cancel_ban_speak : R.string.tm_ban_speak), banned));
        SlideIconAdapter adapter = new SlideIconAdapter(false, items);
        adapter.setOnItemClickListener((a, view, row) -> {
            dismiss();
            String phone = bean.getConfPhoneNum();
            switch (row) {
                case HANG_UP:
                    ConSocketRequest.getInstance().closePhones(phone);
                    break;
                case CALL_AGAIN:
                    listener.onCallAgain(position);
                    break;
                case MUTE:
                    // Sends 0 when the item shows the member muted and 1 otherwise; the speech ban
                    // below follows the same rule.
                    ConSocketRequest.getInstance().mutePhones(items.get(MUTE).isState() ? 0 : 1, phone);
                    break;
                case SPEAK:
                    ConSocketRequest.getInstance().forbiddenSpeak(items.get(SPEAK).isState() ? 0 : 1, phone);
                    break;
                default:
                    break;
            }
        });
        RecyclerView list = findViewById(R.id.rv_tm_dialog_list);
        // As many columns as items, so all four sit in one row.
        list.setLayoutManager(new GridLayoutManager(context, items.size()));
        list.setAdapter(adapter);
    }
}
