package com.welrozo.im.module.chat.secret.chat.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.simba.activity.R;

import com.welrozo.im.module.chat.bean.ChatIntent;
import com.welrozo.im.module.chat.secret.chat.SecretChatWindowActivity;
import com.welrozo.im.module.chat.secret.chat.presenter.SecretChatWindowPresenter;

import java.util.ArrayList;

/**
 * The input row of the secret chat window: a text box, a send button and the buttons opening the
 * bottom panel's emoji and function pages. In multi-select it gives way to a bar deleting the
 * selected messages.
 */
public class SecretChatInputView extends LinearLayout {

    private EditText mEtInput;
    private View mLLInput;
    private View mLLSelect;
    private View mTvEmoji;
    private View mTvFunction;
    private SecretChatBottomView mChatBottomView;
    private SecretChatWindowPresenter mPresenter;
    private ChatIntent mChatIntent;

    public SecretChatInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.secret_chat_input_view, this);
        mEtInput = findViewById(R.id.et_input);
        mLLInput = findViewById(R.id.ll_input);
        mLLSelect = findViewById(R.id.ll_select);
        mTvEmoji = findViewById(R.id.tv_emoji);
        mTvFunction = findViewById(R.id.tv_function);
        // Empty text is not sent; the box is cleared once the message is handed on.
        findViewById(R.id.btn_send).setOnClickListener(v -> {
            String text = mEtInput.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                mPresenter.sendTextMsg(text);
                mEtInput.setText("");
            }
        });
        findViewById(R.id.btn_delete).setOnClickListener(v -> mPresenter.deleteMsgs(
                new ArrayList<>(((SecretChatWindowActivity) getContext()).getSelectMap())));
    }

    /**
     * Each button switches between its page of the panel and the keyboard; an emoji tapped on
     * the panel goes into the text box at the cursor.
     */
    public void setChatBottomView(SecretChatBottomView chatBottomView) {
        mChatBottomView = chatBottomView;
        KPSwitchConflictUtil.attach(chatBottomView, mEtInput,
                new KPSwitchConflictUtil.SubPanelAndTrigger(chatBottomView.getVPEmoji(), mTvEmoji),
                new KPSwitchConflictUtil.SubPanelAndTrigger(chatBottomView.getVPFunction(), mTvFunction));
        chatBottomView.setOnEMojiClickListener(emoji -> mEtInput.getText().insert(mEtInput.getSelectionStart(), emoji));
    }

    public void setChatPresenter(SecretChatWindowPresenter presenter) {
        mPresenter = presenter;
    }

    public void setChatIntent(ChatIntent chatIntent) {
        mChatIntent = chatIntent;
    }

    /**
     * Shows the delete bar in place of the input row, or the input row again.
     */
    public void showBottomSelect(boolean show) {
        mLLSelect.setVisibility(show ? VISIBLE : GONE);
        mLLInput.setVisibility(show ? GONE : VISIBLE);
        if (show) {
            KPSwitchConflictUtil.hidePanelAndKeyboard(mChatBottomView);
        }
    }

    /**
     * Back pressed in multi-select: the input row comes back.
     */
    public void dispatchKeyEvent() {
        showBottomSelect(false);
    }

    /**
     * Closes the panel, opening the keyboard in its place when asked.
     */
    public void hideBottomView(boolean showKeyboard) {
        if (showKeyboard) {
            KPSwitchConflictUtil.showKeyboard(mChatBottomView, mEtInput);
        } else {
            KPSwitchConflictUtil.hidePanelAndKeyboard(mChatBottomView);
        }
    }
}
