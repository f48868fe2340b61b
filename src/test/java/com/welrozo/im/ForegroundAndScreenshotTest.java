/*
 * Tests screenshot reporting and the app's foreground flag with Robolectric activities.
 * MediaStoreProvider is registered under the media authority and answers every query with one row
 * built from its static path. takePicture sets that path, notifies observers of the external image
 * URI, and drains the main looper so their callbacks run. The screenshot test checks three things:
 * only screenshot paths on a recorded page produce an event and a warning dialog, listening passes
 * to a page opened on top, and listening stops once no page is started.
 */
package com.welrozo.im;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.simba.activity.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForegroundAndScreenshotTest extends AppTestBase {

    /** A page the app records by name. */
    public static class RecordedPage extends GuideActivity {
        /**
         * The tag returned here appears as the "record" field of the reported screenshot event.
         */
        @Override
        public String getPageRecordTag() {
            return "guide_page";
        }
    }

    /** The device's media store, holding the newest picture. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * The field is static so the test can set the path that the provider instance created by
         * Robolectric will return. It is shared across tests.
         */
        static String newestPath;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor takes whatever columns the caller asks for. The row fills the first two
            // with the path and a time, so it only fits a caller whose projection begins with the
            // path and then a date column.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The time is in seconds since the epoch, so the picture looks as if it was taken just
            // now.
            cursor.addRow(new Object[]{newestPath, System.currentTimeMillis() / 1000});
            return cursor;
        }

        /**
         * Returning true marks the provider as loaded successfully. The other overrides are unused
         * by these tests.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private void takePicture(String path) {
        MediaStoreProvider.newestPath = path;
        app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        // Runs the observer callbacks that the change notification queued on the main looper, so
        // detection happens before takePicture returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aScreenshotOnARecordedPageIsReportedAndWarned() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ActivityController<RecordedPage> page = Robolectric.buildActivity(RecordedPage.class).setup();
        int before = sImServer.getEvents().size();

        // A camera photo must not be reported. The wait that follows expects only one new event,
        // which comes from the screenshot path.
        takePicture("/sdcard/DCIM/camera/IMG_1.jpg");
        takePicture("/sdcard/Pictures/Screenshots/Screenshot_1.png");
        waitFor(() -> sImServer.getEvents().size() == before + 1);
        assertEquals("guide_page", sImServer.getEvents().get(before).get("record").getAsString());
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title);
        assertEquals("截屏提示", title.getText().toString());

        // A page opened over it is still listened to after the first one stops.
        page.pause();
        // The second page is set up while the first is only paused, so both are started for a
        // moment.
        ActivityController<RecordedPage> next = Robolectric.buildActivity(RecordedPage.class).setup();
        // Stopping the first page after the second has started must not remove the listener that
        // the second relies on.
        page.stop();
        takePicture("/sdcard/Pictures/Screenshots/Screenshot_2.png");
        waitFor(() -> sImServer.getEvents().size() == before + 2);

        // With both pages stopped, no recorded page is started any more.
        next.pause().stop();
        takePicture("/sdcard/Pictures/Screenshots/Screenshot_3.png");
        // The check is for the absence of an event, so there is no condition to wait for. A fixed
        // sleep gives any late report time to arrive.
        Thread.sleep(300);
        assertEquals(before + 2, sImServer.getEvents().size());
    }

    @Test
    public void theForegroundFlagFollowsStartedActivities() {
        ActivityController<GuideActivity> first = Robolectric.buildActivity(GuideActivity.class).setup();
        ActivityController<GuideActivity> second = Robolectric.buildActivity(GuideActivity.class).setup();
        // One of the two started activities is still started, so the app stays in the foreground.
        first.pause().stop();
        assertTrue(UCSChat.isRunningForeground());
        second.pause().stop();
        // Both activities are now stopped, so the flag drops.
        assertFalse(UCSChat.isRunningForeground());
        // Restarting an activity counts it as started again and restores the flag.
        first.restart().start().resume();
        assertTrue(UCSChat.isRunningForeground());
    }
}
