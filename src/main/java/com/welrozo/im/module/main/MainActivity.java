package com.welrozo.im.module.main;

import android.content.Context;
import android.content.Intent;

import com.simba.base.BaseActivity;

import cn.simba.activity.R;

/**
 * Home: holds the workbench tab and the entries to the screens it opens.
 */
public class MainActivity extends BaseActivity {

    public static void startThisActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        setSwipeBackEnable(false);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }
}
