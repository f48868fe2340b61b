/*
 * Shows a splash screen, makes sure storage permission is granted, then after a delay sends the
 * user to the guide, login or main screen and closes itself. initData is the entry point. On
 * Android M and later it checks write-storage permission. If that is missing, it runs a loop of
 * dialogs: explanation, system request, refusal and exit prompt, any of which can lead to the
 * permission page. onResume re-runs initData after the user returns from that page. Once
 * permission is settled, doInitData initialises the X5 environment and posts a delayed message to
 * mHandler, whose handler picks the next screen. onDestroy drops any pending message so no
 * navigation happens after the activity is gone.
 */
package com.welrozo.im;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;

import cn.simba.activity.R;

import com.simba.base.BaseActivity;
import com.simba.base.utils.PermissionPageUtils;
import com.simba.base.utils.SDScreenUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.smtt.sdk.QbSdk;
import com.welrozo.account.UCSAccount;
import com.welrozo.im.dialog.PermissionTipDialog;
import com.welrozo.im.module.account.AccountFragmentHelper;
import com.welrozo.im.module.main.MainActivity;
import com.welrozo.im.utils.VersionReadSharePrefsUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * 功能：欢迎界面、过渡界面
 */
public class WelcomeActivity extends BaseActivity {

    @BindView(R.id.mIvWelcome)
    ImageView mIvWelcome;

    /**
     * How long the splash stays up after doInitData before the handler routes onward; 2000 ms is
     * two seconds.
     */
    private long delayMillis = 2000L;
    private Context mContext;
    /**
     * Carries the delayed routing message; it exists from initPresenter until onDestroy sets it to
     * null, and doInitData posts only while it is non-null.
     */
    private Handler mHandler;
    public static void startThisActivity(Context context) {
        Intent intent = new Intent(context,WelcomeActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initPresenter() {
        mContext = this;
        // The no-argument Handler binds to the looper of the thread that runs initPresenter; its
        // one message (what 0) triggers the single route decision.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The guide is skipped when the resource flag turns it off or the stored
                // new-version flag is not set; otherwise the flag is cleared first, so the guide
                // shows once per setting of that flag.
                if(!getResources().getBoolean(R.bool.is_open_guide_activity) || !VersionReadSharePrefsUtil.isShowNewVersionGuid()){
                    // Auto-login status decides between the login screen and the main screen.
                    if(!UCSAccount.isAutoLogin(mContext)) {
                        AccountFragmentHelper.startLoginCloseAll(mContext);
                    }else{
                        MainActivity.startThisActivity(mContext);
                    }
                }else{
                    VersionReadSharePrefsUtil.setShowNewVersionGuid(false);
                    GuideActivity.startThisActivity(mContext);
                }
                // Finishing after every branch keeps the splash screen out of the back stack.
                finish();
            }
        };
    }

    @Override
    public void initListener() {

    }

    @Override
    protected void initView() {
        hideBottomUIMenu();
        double screenHeight = SDScreenUtils.getScreenHeight();
        double screenWdith = SDScreenUtils.getScreenWidth();
        // The height-to-width ratio picks the scaling. A 2340x1080 screen gives about 2.17, above
        // 1.84, so CENTER_CROP fills the screen by cropping; 1920x1080 gives about 1.78, so FIT_XY
        // stretches the image instead.
        if((1.0*screenHeight/screenWdith > 1.84) ) {
            mIvWelcome.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }else{
            mIvWelcome.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        setSwipeBackEnable(false);
    }

    /* 隐藏虚拟按键 */
    protected void hideBottomUIMenu() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // Plain assignment replaces any system UI flags already in the params rather than
            // adding to them.
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            window.setAttributes(params);
        }
    }
    /**
     * Set just before the permission page opens, so that onResume re-checks permission once
     * through initData when the user comes back.
     */
    private boolean isJumpToSetting;
    @Override
    protected void onResume() {
        super.onResume();
        if(isJumpToSetting){
            // Cleared before initData, so later resumes skip the check unless the permission page
            // was opened again.
            isJumpToSetting = false;
            initData();
        }
    }
    /**
     * Built once and reused; later calls only show it again if it is hidden.
     */
    private PermissionTipDialog mExplainDialog;
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void showPermissionExplain() {
        if (mExplainDialog == null) {
            mExplainDialog = new PermissionTipDialog(this);
            mExplainDialog.show();
            mExplainDialog.setTitle("为了您能正常使用我们的服务，我们需要获取本机的储存权限，您有权拒绝或取消授权。");
            mExplainDialog.setBlueBtnText("同意");
            mExplainDialog.setGrayBtnText("不同意");
            mExplainDialog.setBlueBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mExplainDialog.dismiss();
                    requestPermission();
                }
            });
            mExplainDialog.setGrayBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mExplainDialog.dismiss();
                    // The negation is passed on purpose: when the system would show no rationale,
                    // the refuse dialog treats the case as never-ask and offers the permission
                    // page instead of another request.
                    boolean isShow = ActivityCompat.shouldShowRequestPermissionRationale(WelcomeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    showRefuseDialog(!isShow);
                }
            });
        }else if(!mExplainDialog.isShowing()){
            mExplainDialog.show();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestPermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // requestEachCombined merges the write and read results into one Permission that is
        // granted only when both are, so onNext runs once per request.
        rxPermissions.requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Permission>() {

                    @Override
                    public void onNext(Permission permission) {
                        // A grant moves on to doInitData; a denial lets the rationale flag decide
                        // whether the refuse dialog asks again or points to the permission page.
                        if(permission.granted){
                            doInitData();
                        }else{
                            if(permission.shouldShowRequestPermissionRationale/* 被拒绝，但是没点不再询问 */){
                                showRefuseDialog(false);
                            }else{
                                showRefuseDialog(true);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request is handled like a never-ask denial, so the user is
                        // pointed to the permission page.
                        showRefuseDialog(true);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void showRefuseDialog(boolean isNeverAsk) {
        // A new dialog is made on every call; the blue button's action depends on isNeverAsk,
        // while the gray button always leads to the exit prompt.
        PermissionTipDialog tipDialog = new PermissionTipDialog(this);
        tipDialog.show();
        tipDialog.setTitle("您需要同意相关权限才能继续使用本应用");
        tipDialog.setContent("若您不同意相关权限，很遗憾我们将无法为您提供服务。");
        tipDialog.setGrayBtnText("仍不同意");
        if(isNeverAsk){/* 点了不再提示的不能在app权限中再询问同意，所以就是引导到设置页开启权限 */
            tipDialog.setBlueBtnText("立即设置");
        }else{
            tipDialog.setBlueBtnText("同意");
        }
        tipDialog.setGrayBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
                showExitDialog();
            }
        });
        tipDialog.setBlueBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
                if(isNeverAsk){/* 点了不再提示的不能在app权限中再询问同意，所以就是引导到设置页开启权限 */
                    isJumpToSetting = true;
                    PermissionPageUtils permissionPageUtils = new PermissionPageUtils(WelcomeActivity.this);
                    permissionPageUtils.jumpPermissionPage();
                }else{
                    requestPermission();
                }
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void showExitDialog() {
        PermissionTipDialog tipDialog = new PermissionTipDialog(this);
        tipDialog.show();
        tipDialog.setTitle("要不再想想");
        tipDialog.setGrayBtnText("退出应用");
        tipDialog.setBlueBtnText("再次查看");
        tipDialog.setGrayBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
                // Quitting here finishes without reaching doInitData, so no routing message is
                // ever posted.
                finish();
            }
        });
        tipDialog.setBlueBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
                // Returning to the explanation dialog restarts the permission loop.
                showPermissionExplain();
            }
        });
    }

    @Override
    protected void initData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only write permission is checked here, while requestPermission asks for read and
            // write together.
            boolean isPermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            if(isPermission){
                doInitData();
            }else{
                showPermissionExplain();
            }
        }else{
            // Below M there are no runtime permissions, so initialisation goes ahead at once.
            doInitData();
        }
    }

    private void doInitData () {
        // initX5Environment is given a null callback, so its outcome is not observed here.
        QbSdk.initX5Environment(getApplicationContext(),null);
        if(mHandler != null){
            // Clearing first means repeated calls, such as one after returning from the permission
            // page, leave only one pending message, so routing happens once.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendEmptyMessageDelayed(0, delayMillis);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mHandler != null){
            // Removing the pending message stops a late navigation; the null reference then turns
            // any later doInitData into a no-op.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }
}
