/*
 * Checks the welcome screen's startup path under Robolectric. With storage already granted, it
 * advances after a delay to the guide, shown on first launch only, and then to login. Without
 * storage, an explanation dialog leads either to the system permission request or, on refusal, to
 * a settings prompt and finally an exit dialog. Dialogs are found through
 * ShadowDialog.getLatestDialog, so each click must complete before the next dialog is looked up.
 * The main looper is idled by hand to run posted and delayed work.
 */
package com.welrozo.im;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.welrozo.im.dialog.PermissionTipDialog;
import com.welrozo.im.module.account.AccountFragmentHelper;
import com.welrozo.im.utils.VersionReadSharePrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.simba.activity.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest extends AppTestBase {

    /**
     * Reads the dialog's title text, which is what tells the refusal and exit dialogs apart, since
     * they use the same view ids.
     */
    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_permission_title)).getText().toString();
    }

    /**
     * Idling after the click lets any dialog shown or activity started by the handler appear
     * before the next getLatestDialog or getNextStartedActivity call.
     */
    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withStorageTheGuideShowsOnceThenLoginFollows() {
        grantStorage();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The 1900 + 200 ms split brackets the welcome delay: at 1.9 s nothing has been started,
        // and by 2.1 s the screen is finishing and the guide is queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(welcome).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(welcome.isFinishing());
        // Reaching the guide clears the new-version flag, which is why the second launch below
        // skips the guide.
        assertFalse(VersionReadSharePrefsUtil.isShowNewVersionGuid());
        GuideActivity guide = next(welcome, GuideActivity.class);

        guide.findViewById(R.id.btn_guide_start).performClick();
        assertTrue(guide.isFinishing());
        next(guide, AccountFragmentHelper.class);

        // Second launch within the same test: with the flag already cleared, welcome goes straight
        // to login.
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        next(again, AccountFragmentHelper.class);
    }

    @Test
    public void agreeingRequestsStorageAndGoesOn() throws Exception {
        // Storage is not granted here, so setup shows the explanation dialog at once.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        PermissionTipDialog explain = (PermissionTipDialog) ShadowDialog.getLatestDialog();
        assertTrue(explain.isShowing());
        click(explain, R.id.btn_permission_blue);
        assertFalse(explain.isShowing());

        // The request is made on the main thread after the io scheduler hands it over.
        waitFor(() -> shadowOf(welcome).getLastRequestedPermission() != null);
        String[] asked = shadowOf(welcome).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        // Granting before the result is delivered means any later permission check by the activity
        // sees the grant, not only the result array.
        grantStorage();
        welcome.onRequestPermissionsResult(shadowOf(welcome).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        next(welcome, GuideActivity.class);
    }

    @Test
    public void refusingOffersSettingsThenTheExitDialog() {
        // The controller is kept so that pause and resume can imitate returning from the system
        // settings page.
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity welcome = controller.get();
        // The gray button refuses the explanation, which brings up the refusal dialog checked
        // next.
        click(ShadowDialog.getLatestDialog(), R.id.btn_permission_gray);

        Dialog refuse = ShadowDialog.getLatestDialog();
        assertEquals("您需要同意相关权限才能继续使用本应用", title(refuse));
        assertEquals("立即设置", ((TextView) refuse.findViewById(R.id.btn_permission_blue)).getText().toString());
        click(refuse, R.id.btn_permission_blue);
        Intent settings = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());

        // Back from the settings page still refused: the explanation shows again.
        controller.pause().resume();
        Dialog explain = ShadowDialog.getLatestDialog();
        assertTrue(explain.isShowing());
        click(explain, R.id.btn_permission_gray);
        // Refusing the explanation again and then pressing gray on the refusal dialog leads to the
        // exit dialog; gray there finishes the welcome screen.
        click(ShadowDialog.getLatestDialog(), R.id.btn_permission_gray);
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("要不再想想", title(exit));
        click(exit, R.id.btn_permission_gray);
        assertTrue(welcome.isFinishing());

        // Granted in the settings page: back in the app, it goes on after the delay.
        ActivityController<WelcomeActivity> secondController = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity second = secondController.get();
        click(ShadowDialog.getLatestDialog(), R.id.btn_permission_gray);
        click(ShadowDialog.getLatestDialog(), R.id.btn_permission_blue);
        // Pops the settings intent from the started-activity queue so that next later finds the
        // guide rather than this intent.
        shadowOf(second).getNextStartedActivity();
        grantStorage();
        secondController.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        next(second, GuideActivity.class);
    }
}
