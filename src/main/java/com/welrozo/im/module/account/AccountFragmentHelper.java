/*
 * Builds the login screen through BaseActivity's hooks: initView takes the two fields and
 * initListener wires the button. login checks both fields and disables the button while
 * UCSAccount.login runs. On success it opens the main screen and finishes this one; on failure it
 * enables the button again and shows the error message.
 */
package com.welrozo.im.module.account;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.simba.base.BaseActivity;
import com.simba.base.utils.SDTextUtil;
import com.simba.base.utils.SDToastUtils;
import com.welrozo.account.UCSAccount;
import com.welrozo.im.module.main.MainActivity;
import com.welrozo.im.sdk.IResultReceiver;
import com.welrozo.im.sdk.bean.UCSLoginInfoEntity;

import cn.simba.activity.R;

/**
 * The login screen: account and password, checked by the IM server; on success home opens.
 */
public class AccountFragmentHelper extends BaseActivity {

    private EditText mEtAccount;
    private EditText mEtPassword;

    /**
     * Opens the login screen with every other screen closed.
     */
    public static void startLoginCloseAll(Context context) {
        Intent intent = new Intent(context, AccountFragmentHelper.class);
        // NEW_TASK lets a non-activity context start it, and with CLEAR_TASK the existing task is
        // cleared so the login screen becomes its only screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        setSwipeBackEnable(false);
        mEtAccount = findViewById(R.id.et_login_account);
        mEtPassword = findViewById(R.id.et_login_password);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        findViewById(R.id.btn_login).setOnClickListener(v -> login());
    }

    private void login() {
        // The account is trimmed but the password is not, so spaces in a password are sent as
        // typed.
        String account = mEtAccount.getText().toString().trim();
        String password = mEtPassword.getText().toString();
        if (SDTextUtil.isEmpty(account) || SDTextUtil.isEmpty(password)) {
            SDToastUtils.showLongToast(getString(R.string.login_account_password_empty));
            return;
        }
        // Disabled so repeated taps don't start a second login while one is running.
        findViewById(R.id.btn_login).setEnabled(false);
        UCSAccount.login(this, account, password, new IResultReceiver<UCSLoginInfoEntity>() {
            @Override
            public void complete(UCSLoginInfoEntity result) {
                MainActivity.startThisActivity(AccountFragmentHelper.this);
                // Finishing keeps back from returning to login from the main screen.
                finish();
            }

            @Override
            public void onException(Throwable throwable) {
                findViewById(R.id.btn_login).setEnabled(true);
                SDToastUtils.showLongToast(getString(R.string.login_fail, throwable.getMessage()));
            }
        });
    }
}
