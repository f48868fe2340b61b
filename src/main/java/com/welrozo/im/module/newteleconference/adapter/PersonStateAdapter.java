/*
 * Turns each MemberStateBean into one line of a member activity log: the operation time, four
 * spaces, then text built from the member's name, number and subscriber state, in a colour chosen
 * by that state. The number shown is the conference phone number, or the mobile when that is
 * empty. Members with role 3 show only their name, with no number or state, and stay gray.
 */
package com.welrozo.im.module.newteleconference.adapter;

import android.widget.TextView;

import cn.simba.activity.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.simba.base.utils.SDTextUtil;
import com.welrozo.im.module.newteleconference.bean.websocketbeans.MemberStateBean;

import java.util.List;

public class PersonStateAdapter extends BaseQuickAdapter<MemberStateBean, BaseViewHolder> {

    public PersonStateAdapter(List<MemberStateBean> data) {
        super(R.layout.item_new_tm_state, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberStateBean item) {
        String time = item.getTime();//操作时间
        String mobile = item.getConfPhoneNum();//手机号
        // The fallback number is used both as the visible number and inside the brackets.
        if (SDTextUtil.isEmpty(mobile)) {
            mobile = item.getMobile();
        }
        TextView mPersonState = helper.getView(R.id.tv_person_state);
        // The colour is reset on every bind because rows are reused. Without this, a row could
        // keep the blue or red of the member it last showed.
        mPersonState.setTextColor(mContext.getResources().getColor(R.color.text_gray));
        // 角色为 3 时只显示名称
        String state = "";
        if (item.getMemberRole() == 3) {
            state += item.getMemberName();
        } else {
            // A member with no name shows the number twice, e.g. number 123 gives "123[123]".
            if (item.getMemberName() == null) {
                state = state + mobile + "[" + mobile + "]";
            } else {
                state = state + item.getMemberName() + "[" + mobile + "]";
            }
            // Only states 1 to 3 set a colour; the others keep the gray set above.
            switch (item.getSubscriberState()) {
                //1,加入会议  2,呼叫中
                case 1:
                    state = state + mContext.getString(R.string.join_meeting);
                    mPersonState.setTextColor(mContext.getResources().getColor(R.color.tm_blue));
                    break;
                case 2:
                    // State 2 wraps the text built above in an invitation sentence instead of
                    // appending to it.
                    state = mContext.getString(R.string.invating) + state + mContext.getString(R.string.join_meeting) + "...";
                    mPersonState.setTextColor(mContext.getResources().getColor(R.color.tm_blue));
                    break;
                case 3:
                    state = state + mContext.getString(R.string.leaved);
                    mPersonState.setTextColor(mContext.getResources().getColor(R.color.red));
                    break;
                // States 4, 5, 7 and 8 only append their text. Any state not listed, such as 0 or
                // 6, leaves just the name and number.
                case 4:
                    state = state + mContext.getString(R.string.baned_speak);
                    break;
                case 5:
                    state = state + mContext.getString(R.string.no_voice);
                    break;
                case 7:
                    state = state + mContext.getString(R.string.absent_from_the_meeting);
                    break;
                case 8:
                    state = state + mContext.getString(R.string.invalid_phone_please_confirm);
                    break;
            }
        }
        // Example: time "10:00", name "A", number "123" and state 3 give "10:00    A[123]"
        // followed by the left-meeting string, in red.
        mPersonState.setText(time + "    " + state);
    }
}
