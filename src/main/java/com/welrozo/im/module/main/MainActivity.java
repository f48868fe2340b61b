package com.welrozo.im.module.main;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.simba.base.BaseActivity;
import com.welrozo.im.module.account.AccountInterface;
import com.welrozo.im.module.browser.bean.request.NavigateToRequest;
import com.welrozo.im.module.chat.secret.session.SecretSessionActivity;
import com.welrozo.im.module.file.share.ShareFileListActivity;
import com.welrozo.im.module.newteleconference.manager.TmActivityUtil;
import com.welrozo.im.module.newteleconference.ui.NewConferenceMainActivity;
import com.welrozo.im.module.workbench.WorkbenchFragment;

import cn.simba.activity.R;

/**
 * Home: holds the workbench tab and the entries to the screens it opens.
 */
public class MainActivity extends BaseActivity {

    /**
     * Two taps on a tab within this time make a double tap.
     */
    private static final long DOUBLE_TAP_MS = 500;

    private WorkbenchFragment mWorkbenchFragment;
    /**
     * Uptime of the last single tap on the workbench tab; starts far enough back that the first
     * tap is never a double tap.
     */
    private long mLastWorkbenchTabTap = -DOUBLE_TAP_MS;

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
        // The workbench page depends on the enterprise, so its presenter loads it, not the request.
        mWorkbenchFragment = WorkbenchFragment.newInstance(new NavigateToRequest(null, getString(R.string.tab_menu_application)));
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_main_container, mWorkbenchFragment).commit();
    }

    /**
     * Loads the user's enterprises; the workbench reloads on the LoadEntDoneEvent that follows.
     */
    @Override
    protected void initData() {
        new AccountInterface().loadCurrentUserEnterIdList((isSuccess, code, result) -> {
        });
    }

    @Override
    protected void initListener() {
        findViewById(R.id.btn_main_secret_chat).setOnClickListener(view -> SecretSessionActivity.startThisActivity(this));
        findViewById(R.id.btn_main_conference).setOnClickListener(view ->
                TmActivityUtil.toNewConferenceMainActivity(this, NewConferenceMainActivity.FROMNORMAL, null));
        findViewById(R.id.btn_main_share_file).setOnClickListener(view -> ShareFileListActivity.startThisActivity(this, 0, 0));
        findViewById(R.id.tv_main_tab_workbench).setOnClickListener(view -> {
            long now = SystemClock.uptimeMillis();
            if (now - mLastWorkbenchTabTap < DOUBLE_TAP_MS) {
                mLastWorkbenchTabTap = -DOUBLE_TAP_MS;
                mWorkbenchFragment.onDoubleClickTab();
            } else {
                mLastWorkbenchTabTap = now;
            }
        });
    }
}
