/*
 * Binds conference members to avatar cells. Each cell gets a bottom label, an avatar, a state tag,
 * a top-left delete badge and a bottom-right state mark, all driven by the member's role and
 * subscriber state. Rows whose mobile is "add", "minus" or "minused" act as buttons and show fixed
 * icons instead of an avatar. An avatar comes from the bean, from an asynchronous public-info
 * lookup for short numbers, or from a name-based default. A view tag makes sure a late lookup
 * cannot overwrite a reused cell. changeAllMemberCallMode rewrites every member's conference
 * number between its numeric ID and its bound mobile, then redraws the list.
 */
package com.welrozo.im.module.newteleconference.adapter;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.simba.activity.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.simba.base.glide.GlideUtils;
import com.simba.base.utils.SDEmptyUtils;
import com.simba.base.utils.SDTextUtil;
import com.simba.base.utils.SDToastUtils;
import com.welrozo.account.UCSAccount;
import com.welrozo.account.bean.user.PublicInfoResponse;
import com.welrozo.im.module.newteleconference.bean.websocketbeans.MemberStateBean;
import com.welrozo.im.sdk.IResultReceiver;

import java.util.ArrayList;
import java.util.List;

public class TmMemberAdapter extends BaseQuickAdapter<MemberStateBean, BaseViewHolder> {

    public boolean isDelete() {
        return delete;
    }

    /**
     * Edit mode flag. setDelete does not redraw, so the list must be refreshed before the badges
     * and shaking change.
     */
    private boolean delete = false;
    /**
     * Duration of the next shake in milliseconds. shakeAnimation moves it by 30 on each call, so
     * neighbouring cells shake out of step.
     */
    private int shakeDuration = 100;
    /**
     * Applies to the whole adapter, not to one row. When true, host rows read as me, no row shows
     * a state tag, and every bottom-right mark is hidden.
     */
    private boolean isMe;

    public TmMemberAdapter(List<MemberStateBean> data, boolean me) {
        super(R.layout.item_conferencepersons, data);
        isMe = me;
    }


    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    @Override
    protected void convert(BaseViewHolder helper, final MemberStateBean item) {

        ImageView ivHostFunction = helper.getView(R.id.mHostFunctionImageView);
        //主持人
        if (item.getMemberRole() == 1) {
            if (isMe) {
                helper.setText(R.id.itemConferencePersons_tv_bottom, mContext.getString(R.string.me));
            } else {
                helper.setText(R.id.itemConferencePersons_tv_bottom, mContext.getString(R.string.i_host));
            }
            //状态为 0 时显示功能图标
            if (item.getSubscriberState() == 0) {
                ivHostFunction.setVisibility(View.VISIBLE);
            } else {
                ivHostFunction.setVisibility(View.GONE);
            }
        } else {
            ivHostFunction.setVisibility(View.GONE);
            //底部显示成员名称
            String name = item.getMemberName();

            StringBuilder memberName = new StringBuilder();//处理后的成员名称
            int tempLength = 0;//中间变量
            if (name != null) {
                tempLength = name.length();
            }

            // Names longer than six characters keep the first three and last three characters
            // around an ellipsis, e.g. "abcdefgh" becomes "abc...fgh". A null name has length 0
            // and StringBuilder appends it as "null".
            if (tempLength > 6) {//超过6位进行简化
                memberName.append(name.charAt(0)).append(name.charAt(1)).append(name.charAt(2)).append("...").append(name.charAt(tempLength - 3)).append(name.charAt(tempLength - 2)).append(name.charAt(tempLength - 1));
            } else {
                memberName.append(name);
            }
            helper.setText(R.id.itemConferencePersons_tv_bottom, memberName);
        }

        ImageView mHeadIV = helper.getView(R.id.itemConferencePersons_iv_head);
        // Marks the member this row now shows, so a late avatar lookup for an earlier one is
        // dropped.
        mHeadIV.setTag(R.id.itemConferencePersons_iv_head, item);
        //add 添加成员，minus 静态的删除按钮
        if (item.getMobile() != null && item.getMobile().equals("add")) {
            GlideUtils.loadImage(mHeadIV, R.drawable.meeting_add);
        }
        //minus 和 minused 都显示删除图标
        else if (item.getMobile() != null && (item.getMobile().equals("minus") || item.getMobile().equals("minused"))) {
            GlideUtils.loadImage(mHeadIV, R.drawable.meeting_delete);
        } else if (!SDTextUtil.isEmpty(item.getAvatar())) {// 含有头像
            GlideUtils.loadCircleImage(mHeadIV, item.getAvatar(), com.welrozo.voip.R.drawable.calling_default_head);
        } else if (item.getConfPhoneNum().length() <= 8) {
            //短号码按用户 ID 查询公开信息中的头像
            UCSAccount.getPublicInfo(null, SDTextUtil.stringToInt(item.getConfPhoneNum()), new IResultReceiver<PublicInfoResponse>() {
                @Override
                public void complete(PublicInfoResponse response) {
                    // The tag is compared by reference, so only the exact bean bound above accepts
                    // this reply. Any later bind, even with an equal bean, discards it.
                    if (mHeadIV.getTag(R.id.itemConferencePersons_iv_head) != item) {
                        return;
                    }
                    // The avatar sits two result levels deep in the response. An empty avatar
                    // falls back to the name-based default.
                    String avatar = response.getResult().getResult().getAvatar();
                    if (SDTextUtil.isEmpty(avatar)) {
                        loadDefaultIcon(item.getMemberName(), mHeadIV);
                    } else {
                        GlideUtils.loadCircleImage(mHeadIV, avatar, com.welrozo.voip.R.drawable.calling_default_head);
                    }
                }

                @Override
                public void onException(Throwable e) {
                    e.printStackTrace();
                    // On failure the default is drawn only if the view still belongs to this
                    // member, for the same reason as in complete.
                    if (mHeadIV.getTag(R.id.itemConferencePersons_iv_head) == item) {
                        loadDefaultIcon(item.getMemberName(), mHeadIV);
                    }
                }
            });

        } else {
            //默认头像
            loadDefaultIcon(item.getMemberName(), mHeadIV);
        }

        ImageView mIvLeftTop = helper.getView(R.id.itemConferencePersons_iv_LeftTop);
        helper.addOnClickListener(R.id.itemConferencePersons_iv_LeftTop);

        RelativeLayout clickitem = helper.getView(R.id.parent_layout);

        String stateTag = "";
        // stateTag stays empty for states 0 and 1 and for any value not listed. The visibility
        // check below hides the tag only for 0, 1 and isMe.
        switch (item.getSubscriberState()) {
            case 2:
                stateTag += mContext.getString(R.string.calling);
                break;
            case 3:
                stateTag += mContext.getString(R.string.leaved);
                break;
            case 4:
                stateTag += mContext.getString(R.string.ban_speak);
                break;
            case 5:
                stateTag += mContext.getString(R.string.has_no_voice);
                break;
            case 6:
                stateTag += mContext.getString(R.string.ban_speaking_voice);
                break;
            case 7:
                stateTag += mContext.getString(R.string.absent);
                break;
            case 8:
                stateTag += mContext.getString(R.string.invalid_phone);
                break;
        }

        if (item.getSubscriberState() == 1
                || item.getSubscriberState() == 0
                || isMe) {
            helper.setVisible(R.id.itemConferencePersons_tv_headtag, false);
        } else {
            helper.setVisible(R.id.itemConferencePersons_tv_headtag, true);
        }

        helper.setText(R.id.itemConferencePersons_tv_headtag, stateTag);

        if (delete) {
            // In delete mode, only role 2 members that are not the "add" or "minused" rows get the
            // badge and the shake. The host and every other role keep the badge hidden.
            if ("add".equals(item.getMobile()) || "minused".equals(item.getMobile()) || item.getMemberRole() != 2) {
                mIvLeftTop.setVisibility(View.INVISIBLE);
            } else {
                mIvLeftTop.setVisibility(View.VISIBLE);
                // The shake starts on each bind in delete mode, so every refresh restarts it.
                shakeAnimation(clickitem);
            }
        } else {
            mIvLeftTop.setVisibility(View.INVISIBLE);
        }


        ImageView mIvRightDown = helper.getView(R.id.itemConferencePersons_iv_rightDown);
        helper.addOnClickListener(R.id.itemConferencePersons_iv_rightDown);

        if (isMe) {
            mIvRightDown.setVisibility(View.INVISIBLE);//除了底部文字，其余均不显示
        } else {
            // State 0 hides the mark, and states 1, 2 and 6 share the list mark. Only the states
            // listed below set an image.
            if (item.getSubscriberState() == 0) {
                mIvRightDown.setVisibility(View.INVISIBLE);
            } else {
                mIvRightDown.setVisibility(View.VISIBLE);
            }
            if (item.getSubscriberState() == 1 || item.getSubscriberState() == 2 || item.getSubscriberState() == 6) {
                mIvRightDown.setImageResource(R.drawable.meeting_mark_list);
            } else if (item.getSubscriberState() == 3) {
                mIvRightDown.setImageResource(R.drawable.meeting_mark_leave);
            } else if (item.getSubscriberState() == 4) {
                mIvRightDown.setImageResource(R.drawable.meeting_mark_mic_off);
            } else if (item.getSubscriberState() == 5) {
                mIvRightDown.setImageResource(R.drawable.meeting_mark_silence);
            } else if (item.getSubscriberState() == 7) {
                mIvRightDown.setImageResource(R.drawable.meeting_mark_absent);
            } else if (item.getSubscriberState() == 8) {
                mIvRightDown.setImageResource(R.drawable.meeting_mark_question);
            }
        }
    }

    /**
     * 加载默认头像
     *
     * @param name
     * @param imageView
     */
    private void loadDefaultIcon(String name, ImageView imageView) {

        // Draws a name-based default avatar with the given placeholder and colour pair. Used when
        // the bean has no avatar, when the lookup returns none or fails, and for long numbers.
        GlideUtils.loadNickNameImage(imageView, name, R.mipmap.icon_login_default, com.welrozo.voip.R.color.avatar_bg, com.welrozo.voip.R.color.avatar_text_bg);
    }

    /**
     * The duration alternates: from 100 it becomes 130, then 160, then 130, 160 and so on, since
     * 130 is below 140 and 160 is not.
     */
    private void shakeAnimation(View view) {
        if (shakeDuration < 140) {
            shakeDuration += 30;
        } else {
            shakeDuration -= 30;
        }
        Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.btn_shake);
        shake.setDuration(shakeDuration);
        shake.setInterpolator(new LinearInterpolator());
        view.startAnimation(shake);//一次抖动
    }

    /**
     * 会议中 修改成员呼叫模式
     *
     * @param isToNetwork 是否转为网络呼叫
     */
    public String changeAllMemberCallMode(boolean isToNetwork) {
        // Returns null for an empty list and when every member switched. Otherwise it returns a
        // text giving the failure count and the names.
        if (SDTextUtil.isEmptyList(mData)) return null;

        ArrayList<String> failNameList = new ArrayList<>();
        String desc = null;

        int switchedCount = 0;
        int memberCount = 0;
        for (MemberStateBean item : mData) {
            // The "add", "minus" and "minused" button rows are skipped.
            if ("add".equals(item.getMobile()) || "minus".equals(item.getMobile()) || "minused".equals(item.getMobile())) {
                continue;
            }

            memberCount++;
            // Switching to network sets the conference number to the member's numeric ID, and
            // switching back sets it to the bound mobile. A value of 0 means none is set; that
            // member counts as a failure and keeps its old number.
            if (isToNetwork) {
                //当前呼叫模式是手机呼叫
                long simbaId = item.getSimbaID();
                if (simbaId != 0L) {//有SIMBA ID
                    item.setConfPhoneNum("" + simbaId);
                    switchedCount++;
                } else {
                    failNameList.add(item.getMemberName());
                }
            } else {
                //当前呼叫模式是网络呼叫
                long bindMobile = item.getBindMobile();
                if (bindMobile != 0L) {//有绑定的手机号
                    item.setConfPhoneNum("" + bindMobile);
                    switchedCount++;
                } else {
                    failNameList.add(item.getMemberName());
                }
            }
        }

        // Example: five members, three of which switch, give failCount 2 and a desc built from 2
        // and the two failed names.
        int failCount = memberCount - switchedCount;
        String failNameStr = getSwitchFailNameListStr(failNameList, 5);
        // If the list holds only button rows, memberCount and switchedCount are both 0, so the
        // success toast is shown and null is returned.
        if (switchedCount == memberCount) {
            SDToastUtils.showLongToast(mContext.getString(R.string.tel_meeting_all_member_switch_call_success));
        } else {
            if (isToNetwork) {
                desc = mContext.getString(R.string.tel_meeting_part_member_call_to_net_work_desc, failCount, failNameStr);
            } else {
                desc = mContext.getString(R.string.tel_meeting_part_member_call_to_phone_desc, failCount, failNameStr);
            }

        }
        // Redraws every row so that cells rebind with the rewritten conference numbers.
        notifyDataSetChanged();
        return desc;
    }

    /**
     * 处理转移失败的成员昵称
     */
    private String getSwitchFailNameListStr(ArrayList<String> list, int maxCount) {
        // Names are joined with commas, and beyond maxCount only the first maxCount names are
        // used, the last of them placed inside the show_list_more string. With maxCount 5, seven
        // names a to g give "a,b,c,d," followed by show_list_more filled with e. Three names give
        // "a,b,c", and an empty list returns null.
        if (SDEmptyUtils.isEmpty(list)) return null;

        String nameStr = null;
        if (list.size() == 1) {
            nameStr = list.get(0);
        } else if (list.size() > maxCount) {
            for (int i = 0; i < maxCount; i++) {
                if (i == 0) {
                    nameStr = list.get(i) + ",";
                } else if (i == maxCount - 1) {
                    nameStr += mContext.getString(R.string.show_list_more, list.get(i));
                } else {
                    nameStr += list.get(i) + ",";
                }
            }
        } else {
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    nameStr = list.get(i) + ",";
                } else if (i == list.size() - 1) {
                    nameStr += list.get(i);
                } else {
                    nameStr += list.get(i) + ",";
                }
            }
        }
        return nameStr;
    }

    /**
     * Both overrides only pass through to the base class.
     */
    @Override
    public void setData(int index, @NonNull MemberStateBean object) {
        super.setData(index, object);
    }

    @Override
    public void setNewData(@Nullable List<MemberStateBean> data) {
        super.setNewData(data);
    }

}
