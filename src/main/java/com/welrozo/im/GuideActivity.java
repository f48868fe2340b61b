/*
 * Shows a guide screen whose start button opens the home screen when a login is stored and the
 * login flow otherwise, then closes the guide. The choice is made when the button is pressed, not
 * when the screen opens.
 */
package com.welrozo.im;

import android.content.Context;
import android.content.Intent;

import com.simba.base.BaseActivity;
import com.welrozo.account.UCSAccount;
import com.welrozo.im.module.account.AccountFragmentHelper;
import com.welrozo.im.module.main.MainActivity;

import cn.simba.activity.R;

/**
 * The new version's guide, shown once after the splash; its button leads on to login or home.
 */
public class GuideActivity extends BaseActivity {

    public static void startThisActivity(Context context) {
        context.startActivity(new Intent(context, GuideActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        // Swipe-back is turned off, so this screen is left through its button.
        setSwipeBackEnable(false);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        findViewById(R.id.btn_guide_start).setOnClickListener(v -> {
            // True when login info from an earlier successful login is still in the account
            // preferences.
            if (UCSAccount.isAutoLogin(this)) {
                MainActivity.startThisActivity(this);
            } else {
                AccountFragmentHelper.startLoginCloseAll(this);
            }
            // Finishing takes the guide off the back stack, so going back from home or login does
            // not return here.
            finish();
        });
    }
}
