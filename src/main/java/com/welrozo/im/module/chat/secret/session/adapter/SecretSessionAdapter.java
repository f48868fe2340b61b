/*
 * Binds each secret-chat session to one list row: avatar and title, the last-message line with its
 * time and read state, the unread badge, and the swipe-menu and tap actions. convert runs four
 * binding steps on every bind, so each step sets or resets every view it touches, because a
 * recycled holder may still show another session. A title that is missing locally is shown as the
 * session id, fetched by that id through UCSAccount, and written to the session DAO. Clearing
 * messages, deleting a session and dragging the badge away each update both the DAO and the
 * in-memory bean or list.
 */
package com.welrozo.im.module.chat.secret.session.adapter;

import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.simba.activity.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.simba.base.glide.GlideUtils;
import com.simba.base.utils.SDTextUtil;
import com.simba.base.widget.bubbleview.QBadgeView;
import com.simba.base.widget.swiptemenu.EasySwipeMenuLayout;
import com.welrozo.account.UCSAccount;
import com.welrozo.account.bean.user.PublicInfoResponse;
import com.welrozo.im.UCSChat;
import com.welrozo.im.module.chat.bean.ChatIntent;
import com.welrozo.im.module.chat.secret.chat.SecretChatWindowActivity;
import com.welrozo.im.module.chat.secret.session.SecretSessionBean;
import com.welrozo.im.module.session.adapter.BaseViewHolderWithBadge;
import com.welrozo.im.sdk.IResultReceiver;
import com.welrozo.im.sdk.communication.course.bean.message.UCSExtendData;
import com.welrozo.im.utils.TimeUtils;
import com.welrozo.secret.chat.UCSSecretChat;
import com.welrozo.secret.chat.storage.db.entity.SecretChatSessionEntity;
import com.welrozo.secret.chat.storage.db.entity.SecretMessageEntity;

import java.util.List;

public class SecretSessionAdapter extends BaseQuickAdapter<SecretSessionBean, BaseViewHolderWithBadge> {


    public SecretSessionAdapter(@Nullable List<SecretSessionBean> data) {
        // Rows are inflated from secret_item_session; the beans come from
        // SecretSessionPresenter.loadSessionList, one per stored session.
        super(R.layout.secret_item_session, data);
    }

    @Override
    protected void convert(BaseViewHolderWithBadge helper, SecretSessionBean item) {
        // Listeners are set again on each bind so that their lambdas capture the holder and bean
        // now shown, not the ones this holder showed before.
        initListener(helper, item);
        initQBadgeView(helper, item);
        initHeadAndNickname(helper, item);
        lastMsgStatus(helper, item);
    }

    private void initListener(final BaseViewHolderWithBadge helper, final SecretSessionBean sessionBean) {
        SecretChatSessionEntity item = sessionBean.getSessionInfo();
        //清除消息
        helper.getView(R.id.mBtnSwipeMenu1)
                .setOnClickListener(view -> delSessionMsgRecord(helper, sessionBean));
        //删除会话
        helper.getView(R.id.mBtnSwipeMenu2)
                .setOnClickListener(v -> delSessionItem(helper, sessionBean));
        //进入聊天窗口
        helper.getView(R.id.mLayoutSessionListContent)
                .setOnClickListener(v -> {
                    // The session id is stored as a long and narrowed to int here, as in the other
                    // DAO calls that take an int.
                    ChatIntent intent = new ChatIntent((int) item.getSessionId(), 1);
                    SecretChatWindowActivity.startThisActivity(mContext, intent);
                    // Only the stored unread count is zeroed on entering the chat; the in-memory
                    // entity and its badge are not changed by this tap.
                    UCSSecretChat.getSecretChatSessionDao().updateUnreadCount((int) item.getSessionId(), 0);
                });
    }

    /**
     * 加载sessionUid对应的用户头像和用户昵称
     */
    private void initHeadAndNickname(BaseViewHolderWithBadge helper, SecretSessionBean item) {
        final SecretChatSessionEntity sessionEntity = item.getSessionInfo();
        // Every row gets the same fixed secret avatar; no picture is looked up per user.
        GlideUtils.loadCircleImage(helper.getView(R.id.mIvSessionListAvatar), R.mipmap.ic_secret_avatar);
        if (SDTextUtil.isEmpty(sessionEntity.getTitle())) {
            // Until the lookup returns, or when it fails, the numeric session id stands in as the
            // title.
            helper.setText(R.id.mTvSessionListTitle, String.valueOf(sessionEntity.getSessionId()));
            UCSAccount.getPublicInfo(null, (int) sessionEntity.getSessionId(), new IResultReceiver<PublicInfoResponse>() {
                @Override
                public void complete(PublicInfoResponse publicInfoResponse) {
                    // All three levels must be non-null; otherwise the id stays as the title and
                    // the lookup repeats on the next bind. The row only takes the nickname if it
                    // still shows this session.
                    if (publicInfoResponse.isSuccess()
                            && publicInfoResponse.getResult() != null
                            && publicInfoResponse.getResult().getResult() != null) {
                        // The callback can arrive after this holder was rebound; getLayoutPosition
                        // is read now, and getItem can return null when that position is no longer
                        // valid.
                        SecretSessionBean shown = getItem(helper.getLayoutPosition());
                        if (shown != null && shown.getSessionInfo().getSessionId() == sessionEntity.getSessionId()) {
                            helper.setText(R.id.mTvSessionListTitle, publicInfoResponse.getResult().getResult().getNickName());
                        }
                        // The nickname is stored even when the row has since moved to another
                        // session, so the stored title is filled in either way.
                        UCSSecretChat.getSecretChatSessionDao().updateSessionTitle(sessionEntity.getSessionId(), publicInfoResponse.getResult().getResult().getNickName());
                    }
                }

                @Override
                public void onException(Throwable throwable) {
                    // On failure nothing is written, so the row keeps the id as its title.
                    throwable.printStackTrace();
                }
            });
        } else {
            helper.setText(R.id.mTvSessionListTitle, sessionEntity.getTitle());
        }
    }

    /*
     * 最后一条消息的状态，判断已读
     */
    private void lastMsgStatus(BaseViewHolderWithBadge helper, SecretSessionBean item) {
        // A null last message means the session has no messages, for example after
        // delSessionMsgRecord cleared them.
        SecretMessageEntity lastMsg = item.getMessageEntity();
        // A recycled row may still carry the failed icon; only a failed send sets it again below.
        ((TextView) helper.getView(R.id.mTvSessionListContent)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        if (lastMsg !=null) {
            // The second argument selects a format inside TimeUtils.parseDate and is passed as is.
            helper.setText(R.id.mTvSessionListTime, TimeUtils.parseDate(lastMsg.getTimestamp(), 4));
            // Read state is shown only for messages the current user sent; an incoming last
            // message shows the plain chat prompt instead.
            if (lastMsg.getSenderId() == UCSChat.getUid()) {
                if (lastMsg.getExtendData() != null) {
                    Gson gson = new Gson();
                    // The extend data is JSON parsed on every bind. A sendStatus of 1 shows the
                    // failed icon beside the prompt in place of any read state.
                    UCSExtendData extendData = gson.fromJson(lastMsg.getExtendData(), UCSExtendData.class);
                    TextView tvView = helper.getView(R.id.mTvSessionListContent);
                    if (extendData != null && extendData.getSendStatus() == 1) {
                        tvView.setText(R.string.to_chat);
                        tvView.setCompoundDrawablesWithIntrinsicBounds(mContext
                                        .getResources()
                                        .getDrawable(R.drawable.icon_message_failed),
                                null, null, null);
                        // Returning here keeps the failed icon.
                        return;
                    }
                }
                String html = "";
                // Example: a read message renders as a grey "[has_read]" tag; an unread one
                // renders as a blue "[unread]" tag. Either way the tag is followed by the grey
                // chat prompt.
                if (lastMsg.getIsRead()) {
                    //已读
                    html = "<font color='#999999'>" + "[" + mContext.getString(R.string.has_read) + "]</font>"
                            + "<font color='#999999'>" + mContext.getString(R.string.to_chat) + "</font>";

                } else {
                    //未读
                    html = "<font color='#45ABFF'>" + "[" + mContext.getString(R.string.unread) + "]</font>"
                            + "<font color='#999999'>" + mContext.getString(R.string.to_chat) + "</font>";
                }
                // From API 24 the mode-taking fromHtml is used; the one-argument form is kept for
                // older releases, where the other does not exist.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    ((TextView) helper.getView(R.id.mTvSessionListContent)).setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    ((TextView) helper.getView(R.id.mTvSessionListContent)).setText(Html.fromHtml(html));
                }
            } else {
                helper.setText(R.id.mTvSessionListContent, R.string.to_chat);
            }
        }else {
            // Both lines are emptied so that a recycled row does not keep the time or text of
            // another session.
            helper.setText(R.id.mTvSessionListContent,"");
            helper.setText(R.id.mTvSessionListTime, "");
        }

    }

    /*
     * 清除一个会话消息记录
     *
     */
    private void delSessionMsgRecord(BaseViewHolderWithBadge helper, SecretSessionBean sessionBean) {
        final SecretChatSessionEntity info = sessionBean.getSessionInfo();
        // Only the messages are removed; the session row stays and is redrawn with a zero unread
        // count and no last message.
        UCSSecretChat.getSecretMessageDao().removeSessionAllMsg((int) info.getSessionId());
        // The badge reads this in-memory count when notifyItemChanged rebinds the row.
        info.setUnReadCount(0);
        sessionBean.setMessageEntity(null);
        // The rebind runs convert again, and lastMsgStatus takes the null branch, which empties
        // the content and time.
        notifyItemChanged(helper.getLayoutPosition());
    }

    /*
     * 从会话列表中删除一项聊天
     */
    private void delSessionItem(BaseViewHolderWithBadge helper, final SecretSessionBean session) {
        final SecretChatSessionEntity item = session.getSessionInfo();
        // The row leaves the list first, by its current position; the stored session is then
        // deleted by the id taken before removal.
        remove(helper.getLayoutPosition());
        UCSSecretChat.getSecretChatSessionDao().delSession(item.getSessionId());
    }

    /**
     * 初始化拖拽角标控件
     */
    private void initQBadgeView(BaseViewHolderWithBadge helper, SecretSessionBean chatSession) {
        final SecretChatSessionEntity info = chatSession.getSessionInfo();
        // When bindTarget returns null, none of the badge set-up below runs, and the row keeps
        // whatever badge state it had.
        QBadgeView badgeView = helper.bindTarget(R.id.mRLContent);
        if (badgeView != null) {
            final EasySwipeMenuLayout swipeMenuLayout = helper.getView(R.id.mEsmlSessionList);
            badgeView.setShowShadow(false);
            badgeView.setBadgeGravity(Gravity.END | Gravity.BOTTOM);

            // Left swipe is off while the badge is dragged, so the drag cannot open the swipe
            // menu. A cancelled or dismissing drag turns it back on, and a dismissing one also
            // clears the unread count.
            badgeView.setOnDragStateChangedListener((dragState, badge, targetView) -> {
                // 解决与侧滑删除的冲突
                if (dragState == QBadgeView.STATE_START) {
                    // 隐藏 right menu
                    swipeMenuLayout.setCanLeftSwipe(false);
                } else if (dragState == QBadgeView.STATE_SUCCEED || dragState == QBadgeView.STATE_CANCELED) {
                    // 显示 right menu
                    swipeMenuLayout.setCanLeftSwipe(true);
                }

                if (dragState == QBadgeView.STATE_SUCCEED) {
                    clearUnReadCount(chatSession);
                }
            });
            badgeView.setGravityOffset(16, 10, true);
            badgeView.setBadgeBackgroundColor(mContext.getResources().getColor(com.welrozo.voip.R.color.bubble_view_red_bg));
            // The number comes from the in-memory entity, which clearUnReadCount also zeroes.
            badgeView.setBadgeNumber(info.getUnReadCount());
        }
    }

    /**
     * 清空对应的会话未读数
     */
    private void clearUnReadCount(SecretSessionBean item) {
        SecretChatSessionEntity sessionEntity = item.getSessionInfo();
        // Both the stored and the in-memory count are cleared.
        UCSSecretChat.getSecretChatSessionDao().updateUnreadCount(sessionEntity.getSessionId(), 0);
        sessionEntity.setUnReadCount(0);
    }
}
