/*
 * Drives the app end to end in one Robolectric run: it starts a local FileStandInServer for the
 * workbench page, grants storage, and walks the welcome, guide and login screens with a seeded
 * account. It then waits until the home header shows the selected enterprise and renders the home
 * window to a PNG. Each step relies on the previous activity having started the next one, so the
 * order of idle, click and next calls matters. Printing each screen name gives a readable trace of
 * the path taken.
 */
package com.welrozo.im;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welrozo.im.module.account.AccountFragmentHelper;
import com.welrozo.im.module.main.MainActivity;

import com.welrozo.im.sdk.UCSConfig;
import com.welrozo.im.sdk.storage.config.ConfigSharedPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import cn.simba.activity.R;
import standin.FileStandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): the app from its launcher, against the stand-in servers,
 * through splash, guide and login as a seeded user to home with its workbench; prints each screen and writes
 * target/home.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port; getUrl then builds addresses on the bound port,
        // so the URL is read only after startAndWait.
        FileStandInServer fileServer = new FileStandInServer(0);
        fileServer.startAndWait();
        // The workbench URL is stored before any activity starts, so the home screen loads its
        // page from this server.
        UCSConfig.getConfigSharedPreferencesManager().setUrl(app, ConfigSharedPreferencesManager.KEY_WORKBENCH_URL, fileServer.getUrl("/workbench"));
        grantStorage();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        System.out.println("screen: " + welcome.getClass().getSimpleName());
        // The welcome screen moves on only after a delay; idling the main looper two seconds runs
        // that delayed step, so the guide has been started by the time next is asked for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        GuideActivity guide = next(welcome, GuideActivity.class);
        System.out.println("screen: " + guide.getClass().getSimpleName());
        guide.findViewById(R.id.btn_guide_start).performClick();
        AccountFragmentHelper login = next(guide, AccountFragmentHelper.class);
        System.out.println("screen: " + login.getClass().getSimpleName());
        ((EditText) login.findViewById(R.id.et_login_account)).setText("alice");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("alice123");
        login.findViewById(R.id.btn_login).performClick();
        // Login completes asynchronously, so the flow waits until the login activity is finishing
        // before taking the activity it started.
        waitFor(login::isFinishing);
        MainActivity home = next(login, MainActivity.class);
        TextView enterprise = home.findViewById(R.id.mTvHeaderTitle);
        // Both conditions are needed: if the stored enterprise name and the header were both still
        // empty, the equality alone would pass before the enterprise list had loaded.
        waitFor(() -> !UCSChat.getUCSChatSharePrefManager().getCurrentUserSelectEnterName(home).isEmpty()
                && enterprise.getText().toString().equals(UCSChat.getUCSChatSharePrefManager().getCurrentUserSelectEnterName(home)));
        System.out.println("workbench of: " + enterprise.getText());
        System.out.println("screen reached: " + home.getClass().getSimpleName() + " as " + UCSChat.getUserInfoEntity().getNickName());
        System.out.println("picture: " + writePng(home, new File("target/home.png")).getAbsolutePath());
    }

    /**
     * Draws the decor view into an ARGB_8888 bitmap of its laid-out size and writes it as PNG;
     * quality 100 has no effect on this lossless format. NATIVE graphics mode makes the drawing
     * produce real pixels, and a view with zero width or height would make createBitmap throw.
     */
    private static File writePng(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
