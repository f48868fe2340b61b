/*
 * Exercises the home screen's workbench after a real login flow. A class-wide FileStandInServer
 * serves the workbench page for each enterprise id. Before each test the workbench URL is pointed
 * at that server and sticky EventBus events are cleared. The test covers toggling the enterprise
 * list from the header, picking another enterprise, restoring the stored selection through a tab
 * double tap or a LoadEntDoneEvent, and refreshing the list when the server adds an enterprise.
 */
package com.welrozo.im;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.smtt.sdk.WebView;
import com.welrozo.im.module.account.AccountFragmentHelper;
import com.welrozo.im.module.account.AccountInterface;
import com.welrozo.im.module.main.MainActivity;
import com.welrozo.im.module.workbench.event.LoadEntDoneEvent;
import com.welrozo.im.sdk.UCSConfig;
import com.welrozo.im.sdk.storage.config.ConfigSharedPreferencesManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

import cn.simba.activity.R;
import standin.FileStandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WorkbenchTest extends AppTestBase {

    /**
     * Started once before the class and stopped once after it, so per-test setup only has to
     * rewrite the URL.
     */
    private static FileStandInServer sFileServer;

    @BeforeClass
    public static void startFileServer() throws Exception {
        sFileServer = new FileStandInServer(0);
        sFileServer.startAndWait();
    }

    @AfterClass
    public static void stopFileServer() {
        sFileServer.stop();
    }

    @Before
    public void pointAtFileServer() {
        UCSConfig.getConfigSharedPreferencesManager().setUrl(app, ConfigSharedPreferencesManager.KEY_WORKBENCH_URL,
                sFileServer.getUrl("/workbench"));
        // Sticky events persist in the default EventBus between tests; clearing them stops an
        // earlier LoadEntDoneEvent from reaching a newly registered subscriber.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void headerSwitchesEnterprisesAndTheTabAndEventReloadTheStoredOne() throws Exception {
        AccountFragmentHelper login = Robolectric.buildActivity(AccountFragmentHelper.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_account)).setText("alice");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("alice123");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        MainActivity main = next(login, MainActivity.class);
        TextView title = main.findViewById(R.id.mTvHeaderTitle);
        // The header first shows the stored enterprise, whose page URL ends in enterId=1.
        waitFor(() -> "示例科技".equals(title.getText().toString()));
        WebView webView = main.findViewById(R.id.mWebView);
        RecyclerView enterprises = main.findViewById(R.id.mRVEnterprise);
        assertTrue(webView.getUrl(), webView.getUrl().endsWith("enterId=1"));

        assertEquals(View.GONE, enterprises.getVisibility());
        title.performClick();
        assertEquals(View.VISIBLE, enterprises.getVisibility());
        title.performClick();
        assertEquals(View.GONE, enterprises.getVisibility());
        // The third click shows the list again. It is then measured and laid out by hand at 480 px
        // wide so the RecyclerView creates its rows; without this, getChildAt would find no
        // children.
        title.performClick();
        enterprises.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        enterprises.layout(0, 0, 480, enterprises.getMeasuredHeight());
        // Two rows: at this point the seeded account belongs to two enterprises.
        assertEquals(2, enterprises.getChildCount());
        // Picking the second row hides the list, retitles the header and loads the page for
        // enterId=2; the fetch below confirms the server returns that enterprise's page.
        enterprises.getChildAt(1).performClick();
        assertEquals(View.GONE, enterprises.getVisibility());
        assertEquals("样例集团", title.getText().toString());
        assertTrue(webView.getUrl(), webView.getUrl().endsWith("enterId=2"));
        assertTrue(fetch(webView.getUrl()).contains("<h1>样例集团</h1>"));
        // An enterprise id unknown to the server gets a 404.
        assertEquals(404, ((HttpURLConnection) new URL(sFileServer.getUrl("/workbench?enterId=9")).openConnection()).getResponseCode());

        // Two taps 600 ms apart are no double tap; two quick ones reload the stored selection.
        View tab = main.findViewById(R.id.tv_main_tab_workbench);
        // Tap, 600 ms idle, tap: too slow for a double tap, so enterId=2 stays. The third tap
        // follows the second at once, counts as a double tap, and restores the stored enterprise,
        // enterId=1.
        tab.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        tab.performClick();
        assertTrue(webView.getUrl(), webView.getUrl().endsWith("enterId=2"));
        tab.performClick();
        assertEquals("示例科技", title.getText().toString());
        assertTrue(webView.getUrl(), webView.getUrl().endsWith("enterId=1"));

        title.performClick();
        enterprises.getChildAt(1).performClick();
        assertTrue(webView.getUrl(), webView.getUrl().endsWith("enterId=2"));
        // Posting LoadEntDoneEvent has the same effect as the double tap, and the assertions right
        // after show it is handled synchronously.
        EventBus.getDefault().post(new LoadEntDoneEvent());
        assertEquals("示例科技", title.getText().toString());
        assertTrue(webView.getUrl(), webView.getUrl().endsWith("enterId=1"));

        // The server adds alice to a third enterprise: the list reloads with it.
        sImServer.joinEnterprise(10000001, 3);
        waitFor(() -> UCSChat.getCurrentUserEnterListCache().getUserEnterIdList().size() == 3);
        assertEquals(3, enterprises.getAdapter().getItemCount());
        // The list reload keeps the stored selection as the header title.
        assertEquals("示例科技", title.getText().toString());
    }

    /**
     * Reads the whole body as UTF-8: the \A delimiter matches only at the start of input, so
     * next() returns everything. An empty body would make next() throw NoSuchElementException.
     */
    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return scanner.useDelimiter("\\A").next();
        }
    }
}
