/*
 * Drives the login screen by typing into its two fields and clicking the login button. The first
 * test covers a refusal that happens on the screen itself for an empty password and a refusal from
 * the server for a wrong one. It checks that neither leaves auto-login on nor opens another
 * screen. The second test logs in, checks the stored uid, token, nickname and auto-login flag, and
 * expects the home screen. It then shows that the splash screen skips login and goes straight
 * home.
 */
package com.welrozo.im;

import android.os.Looper;
import android.widget.EditText;

import com.welrozo.account.UCSAccount;
import com.welrozo.im.module.account.AccountFragmentHelper;
import com.welrozo.im.module.main.MainActivity;
import com.welrozo.im.utils.VersionReadSharePrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.simba.activity.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {

    private void enter(AccountFragmentHelper login, String account, String password) {
        ((EditText) login.findViewById(R.id.et_login_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        // The click runs the field check and, if the fields are filled, sends the login request.
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void emptyFieldOrWrongPasswordIsRefused() throws Exception {
        AccountFragmentHelper login = Robolectric.buildActivity(AccountFragmentHelper.class).setup().get();
        enter(login, "alice", "");
        // The check is read at once without waiting, so the empty-field refusal happens before any
        // server request.
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());

        enter(login, "alice", "wrong");
        // The wrong-password refusal comes back from the server asynchronously, so the test waits
        // for its toast.
        waitFor(() -> "登录失败：密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UCSAccount.isAutoLogin(app));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void loginStoresTheUserAndOpensHomeThenTheSplashSkipsLogin() throws Exception {
        AccountFragmentHelper login = Robolectric.buildActivity(AccountFragmentHelper.class).setup().get();
        enter(login, "alice", "alice123");
        // The login screen finishes itself after a successful login, which marks the point where
        // the user data is stored.
        waitFor(login::isFinishing);
        assertEquals(10000001, UCSChat.getUid());
        // The stored token must have exactly 36 characters.
        assertEquals(UCSChat.getUcsLoginInfoEntity().getToken().length(), 36);
        assertEquals("Alice", UCSChat.getUserInfoEntity().getNickName());
        assertTrue(UCSAccount.isAutoLogin(app));
        next(login, MainActivity.class);

        grantStorage();
        // Turns off the new-version guide so the splash screen does not send the user there.
        VersionReadSharePrefsUtil.setShowNewVersionGuid(false);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Advances the main looper's clock by two seconds so the splash screen's delayed
        // navigation runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        next(welcome, MainActivity.class);
    }
}
