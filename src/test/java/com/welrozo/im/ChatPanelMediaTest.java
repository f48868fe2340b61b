/*
 * Tests the secret-chat input panel's media paths under Robolectric: which tiles it shows, how the
 * photo and camera tiles ask for permissions and then start the picker or the camera, what a
 * refused camera permission leads to, and how VideoRecordActivity hands over to the system
 * recorder and returns a path. Each panel test opens a SecretChatBottomView in a fresh
 * FragmentActivity. Helpers collect the tiles, drain started intents while skipping permission
 * requests, and answer the last permission request with one result for all its permissions.
 */
package com.welrozo.im;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.welrozo.im.dialog.PermissionTipDialog;
import com.welrozo.im.dialog.SelectCameraDialog;
import com.welrozo.im.module.chat.bean.ChatIntent;
import com.welrozo.im.module.chat.secret.chat.widget.SecretChatBottomView;
import com.welrozo.im.module.video.VideoRecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import cn.simba.activity.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatPanelMediaTest extends AppTestBase {

    private FragmentActivity activity;
    private SecretChatBottomView panel;

    /**
     * FileProvider keeps its roots in a static cache across tests, while each test gets a new
     * files dir; emptied so the provider reads the roots for this test's dir.
     */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // Setup throws NoSuchFieldException if FileProvider has no field by this name; the map is
        // read from the class, as the field is static.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private void openPanel() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        panel = new SecretChatBottomView(activity);
        activity.setContentView(panel);
        panel.getVPEmoji().setVisibility(View.GONE);
        // This chat intent carries only the peer id and 1, with no name or head image.
        panel.setChatIntent(new ChatIntent(10000002, 1));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The tiles of the function pager's first page, by their labels. */
    private List<View> tiles(List<String> titles) {
        ViewPager pager = panel.getVPFunction().findViewById(R.id.mVPFunction);
        // The secret panel's tiles fit on one page, and exactly one page is expected.
        assertEquals(1, pager.getAdapter().getCount());
        RecyclerView grid = (RecyclerView) pager.getChildAt(0);
        List<View> tiles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            tiles.add(tile);
            // Labels are added to the caller's list in the same order as the tiles, so index 0 is
            // the photo tile and index 1 the camera tile in both lists.
            titles.add(((TextView) tile.findViewById(R.id.tv_function_title)).getText().toString());
        }
        return tiles;
    }

    /** The activities started for a result since the last call, the permission requests left out. */
    private List<ShadowActivity.IntentForResult> startedForResult() {
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        ShadowActivity.IntentForResult next;
        // Each read removes its entry, so a later call sees only what was started after this one.
        // Permission requests are recorded as started activities with that action and are dropped
        // here.
        while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(next.intent.getAction())) {
                started.add(next);
            }
        }
        return started;
    }

    private void answerPermissions(int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Granting on the application shadow as well makes later permission checks pass, as
            // the system would after a granted request.
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        // The result goes back to the activity, and the looper is idled so the panel's reaction
        // runs before the test checks it.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void secretPanelShowsPhotoAndCameraAndPhotoAsksStorageThenOpensThePicker() {
        openPanel();
        List<String> titles = new ArrayList<>();
        List<View> tiles = tiles(titles);
        assertEquals(Arrays.asList("照片", "拍摄"), titles);

        tiles.get(0).performClick();
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_EXTERNAL_STORAGE));
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        List<ShadowActivity.IntentForResult> started = startedForResult();
        assertEquals(1, started.size());
        ShadowActivity.IntentForResult picker = started.get(0);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        assertEquals(2, picker.requestCode);
    }

    private void chooseCameraPhoto() {
        List<View> tiles = tiles(new ArrayList<>());
        // The second tile opens SelectCameraDialog; tv_select_photo is the option in it that leads
        // to the camera.
        tiles.get(1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SelectCameraDialog);
        dialog.findViewById(R.id.tv_select_photo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cameraPhotoOpensTheCameraIntoANewFile() {
        // With CAMERA granted up front there is no request, and the camera is started at once with
        // request code 1.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        openPanel();
        chooseCameraPhoto();
        List<ShadowActivity.IntentForResult> started = startedForResult();
        assertEquals(1, started.size());
        ShadowActivity.IntentForResult camera = started.get(0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(1, camera.requestCode);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        String path = panel.getCameraNewPhotoPath();
        // The output URI uses the fileprovider authority and the files/upload root, and ends with
        // the new photo's file name; the file itself lies under the app's files dir.
        assertEquals("content://cn.simba.activity.fileprovider/files/upload/" + new File(path).getName(), output.toString());
        assertTrue(path.startsWith(app.getFilesDir().getAbsolutePath()));
    }

    @Test
    public void refusedCameraShowsTheDialogThatLeadsToSettings() {
        openPanel();
        chooseCameraPhoto();
        // CAMERA is not granted here, so choosing the photo option asks for it, and this refuses.
        answerPermissions(PackageManager.PERMISSION_DENIED);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PermissionTipDialog);
        assertTrue(((TextView) dialog.findViewById(R.id.tv_permission_title)).getText().toString().contains("相机"));
        // The dialog's title holds the expected text, and nothing has been started for a result.
        assertTrue(startedForResult().isEmpty());
        dialog.findViewById(R.id.btn_permission_blue).performClick();
        // The blue button of the dialog opens the app's details page in system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void videoRecordHandsOverToTheSystemAndAnswersThePath() {
        VideoRecordActivity record = Robolectric.buildActivity(VideoRecordActivity.class).setup().get();
        // On creation the record screen starts ACTION_VIDEO_CAPTURE at once, without any click.
        ShadowActivity.IntentForResult capture = shadowOf(record).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
        // The answer carries no data intent, so the path returned must be the one the screen chose
        // itself: it finishes with RESULT_OK and a video_path under the files dir ending in .mp4.
        shadowOf(record).receiveResult(capture.intent, android.app.Activity.RESULT_OK, null);
        assertTrue(record.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(record).getResultCode());
        String path = shadowOf(record).getResultIntent().getStringExtra("video_path");
        assertTrue(path.startsWith(app.getFilesDir().getAbsolutePath()) && path.endsWith(".mp4"));
    }
}
