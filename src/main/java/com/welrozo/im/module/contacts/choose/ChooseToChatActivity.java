package com.welrozo.im.module.contacts.choose;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.simba.base.BaseActivity;
import com.simba.base.utils.SDToastUtils;
import com.simba.base.widget.HeaderView;
import com.welrozo.contacts.UCSContacts;
import com.welrozo.im.module.account.entity.UserInfoEntity;
import com.welrozo.im.module.chat.bean.ChatIntent;
import com.welrozo.im.module.chat.secret.chat.SecretChatWindowActivity;
import com.welrozo.im.sdk.IResultReceiver;
import com.welrozo.im.sdk.bean.UCSResultBean;

import java.util.List;

import cn.simba.activity.R;

/**
 * Picks a contact to start a secret chat with: the chosen one's chat window opens.
 */
public class ChooseToChatActivity extends BaseActivity {

    private BaseQuickAdapter<UserInfoEntity, BaseViewHolder> mAdapter;

    public static void startThisActivity(Context context) {
        context.startActivity(new Intent(context, ChooseToChatActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_to_chat;
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        ((HeaderView) findViewById(R.id.mHeaderView))
                .setHeaderLeftIcon(com.welrozo.voip.R.drawable.icon_back_bg)
                .setHeaderTitleText(R.string.choose_friend)
                .initShowView(true, false, false, false)
                .setChildClickListener(new HeaderView.OnChildClickListener() {
                    @Override
                    public void onLeft() {
                        finish();
                    }

                    @Override
                    public void onRight1() {
                    }

                    @Override
                    public void onRight2() {
                    }
                });
        RecyclerView list = findViewById(R.id.mRVContacts);
        list.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BaseQuickAdapter<UserInfoEntity, BaseViewHolder>(R.layout.item_choose_contact, null) {
            @Override
            protected void convert(BaseViewHolder helper, UserInfoEntity item) {
                helper.setText(R.id.mTvContactName, item.getNickName());
            }
        };
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            SecretChatWindowActivity.startThisActivity(this, new ChatIntent((int) mAdapter.getItem(position).getUid(), 1));
            finish();
        });
        list.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        UCSContacts.loadContacts(new IResultReceiver<UCSResultBean<List<UserInfoEntity>>>() {
            @Override
            public void complete(UCSResultBean<List<UserInfoEntity>> result) {
                mAdapter.setNewData(result.getResult());
            }

            @Override
            public void onException(Throwable throwable) {
                SDToastUtils.showLongToast(throwable.getMessage());
            }
        });
    }

    @Override
    protected void initListener() {
    }
}
