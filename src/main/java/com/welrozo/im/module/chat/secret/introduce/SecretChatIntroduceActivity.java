/*
 * Static screen that introduces secret chat. It inflates its layout, sets the header title and
 * wires only the header's left button, which goes back. It loads no data and has no presenter or
 * extra listeners, so all visible content comes from the layout.
 */
package com.welrozo.im.module.chat.secret.introduce;

import android.content.Context;
import android.content.Intent;

import butterknife.BindView;

import cn.simba.activity.R;

import com.simba.base.BaseActivity;
import com.simba.base.widget.HeaderView;

/**
 * 秘密チャットの紹介ページです。
 */
public class SecretChatIntroduceActivity extends BaseActivity {

    /**
     * Assigned by SecretChatIntroduceActivity_ViewBinding, which looks the view up in the window's
     * decor view.
     */
    @BindView(R.id.mHeaderView)
    HeaderView mHeaderView;

    public static void startThisActivity(Context context) {
        Intent intent = new Intent(context, SecretChatIntroduceActivity.class);
        context.startActivity(intent);

    }

    @Override
    protected void initView() {
        // The back icon comes from the voip module's resources; both right-side callbacks are left
        // empty, so only the left button does anything.
        mHeaderView
                .setHeaderTitleText(R.string.secret_chat)
                .setHeaderLeftIcon(com.welrozo.voip.R.drawable.icon_back_bg)
                .setChildClickListener(new HeaderView.OnChildClickListener() {
                    @Override
                    public void onLeft() {
                        onBackPressed();
                    }

                    @Override
                    public void onRight1() {

                    }

                    @Override
                    public void onRight2() {

                    }
                });

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_secret_chat_introduce;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void initListener() {

    }
}
