/*
 * Tests the chat input panel ChatBottomView and a few chat widgets under Robolectric, with the app
 * logged in to the IM server before each test. The panel is hosted in a bare FragmentActivity, and
 * its function tiles are collected by label. Tests click the tiles and check what each started,
 * with its request code, or the dialog shown, or the StartCallVoIpEvent posted. Others drive the
 * screens those tiles open, the delete dialog, a link span's colour, and image-span loading. The
 * test object itself subscribes to EventBus to record posted events.
 */
package com.welrozo.im;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.welrozo.account.UCSAccount;
import com.welrozo.im.dialog.PermissionTipDialog;
import com.welrozo.im.dialog.SelectCameraDialog;
import com.welrozo.im.module.chat.bean.ChatIntent;
import com.welrozo.im.module.chat.secret.chat.SecretChatWindowActivity;
import com.welrozo.im.module.chat.span.HttpURLSpan;
import com.welrozo.im.module.chat.span.ImageClickableSpan;
import com.welrozo.im.module.chat.widget.BottomDelDialog;
import com.welrozo.im.module.chat.widget.ChatBottomView;
import com.welrozo.im.module.collection.CollectionListActivity;
import com.welrozo.im.module.contacts.choose.ChooseToSendCardActivity;
import com.welrozo.im.module.contacts.event.SendUserCardEvent;
import com.welrozo.im.module.file.selector.LocaleFileMainActivity;
import com.welrozo.im.module.location.LocationOverlayActivity;
import com.welrozo.im.module.scrawl.ScrawlActivity;
import com.welrozo.im.sdk.IResultReceiver;
import com.welrozo.im.sdk.bean.UCSLoginInfoEntity;
import com.welrozo.voip.event.StartCallVoIpEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.simba.activity.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatBottomViewTest extends AppTestBase {

    /**
     * Events are kept in posting order; the call-tile checks read index 0 and 1 and rely on that
     * order.
     */
    private final List<Object> events = new ArrayList<>();

    /**
     * The Object parameter matches every event type, so all events posted while the test is
     * registered are recorded. Only tests that call register receive them.
     */
    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    @Before
    public void logIn() throws Exception {
        // A one-element array lets the callback set a flag the lambda can read; waitFor polls it
        // while idling the main looper, so the login answer gets processed.
        boolean[] done = new boolean[1];
        UCSAccount.login(app, "alice", "alice123", new IResultReceiver<UCSLoginInfoEntity>() {
            @Override
            public void complete(UCSLoginInfoEntity result) {
                done[0] = true;
            }

            @Override
            public void onException(Throwable throwable) {
                // Turns a failed login into an AssertionError instead of leaving waitFor to time
                // out silently.
                throw new AssertionError(throwable);
            }
        });
        waitFor(() -> done[0]);
    }

    /** Hosts the panel for a single chat with bob, as a chat screen would. */
    private Map<String, View> hostPanel(FragmentActivity activity) {
        ChatBottomView panel = new ChatBottomView(activity);
        activity.setContentView(panel);
        panel.getVPEmoji().setVisibility(View.GONE);
        // The id, name and head URL given here come back in the call event: the id as the user id
        // string, then the name and head.
        panel.setChatIntent(new ChatIntent(10000002, 1, "Bob", "http://127.0.0.1/bob.png"));
        // Idles the main looper so work the panel posted while taking the chat intent runs before
        // the pager's children are read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = panel.getVPFunction().findViewById(R.id.mVPFunction);
        Map<String, View> tiles = new LinkedHashMap<>();
        // Walks each page held by the pager, each a RecyclerView grid, and maps the tile's label
        // to its view. LinkedHashMap keeps insertion order, so the key list compared in the test
        // reflects the order across pages; a repeated label would keep only its last tile.
        for (int page = 0; page < pager.getChildCount(); page++) {
            RecyclerView grid = (RecyclerView) pager.getChildAt(page);
            for (int i = 0; i < grid.getChildCount(); i++) {
                tiles.put(((TextView) grid.getChildAt(i).findViewById(R.id.tv_function_title)).getText().toString(), grid.getChildAt(i));
            }
        }
        return tiles;
    }

    /**
     * Checks the request code and names what was started: the component class name, or the action
     * for an implicit intent, such as ACTION_GET_CONTENT for the photo picker.
     */
    private static String started(ShadowActivity.IntentForResult started, int requestCode) {
        assertEquals(requestCode, started.requestCode);
        return started.intent.getComponent() == null ? started.intent.getAction() : started.intent.getComponent().getClassName();
    }

    @Test
    public void eachTileOfASingleChatOpensItsScreenOrPostsItsEvent() {
        // Grants every permission the tiles may ask for, so each click goes straight to its screen
        // or event instead of a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION);
        EventBus.getDefault().register(this);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Map<String, View> tiles = hostPanel(activity);
        // Ten tiles are expected, in this order.
        assertEquals("[照片, 拍摄, 语音通话, 视频通话, 文件, 位置, 密聊, 涂鸦, 名片, 收藏]", tiles.keySet().toString());
        ShadowActivity shadow = shadowOf(activity);

        tiles.get("照片").performClick();
        // getNextStartedActivityForResult removes what it returns, so each check reads only what
        // the preceding click started; the photo tile is expected to use request code 2.
        assertEquals(Intent.ACTION_GET_CONTENT, started(shadow.getNextStartedActivityForResult(), 2));
        tiles.get("拍摄").performClick();
        // The second tile opens SelectCameraDialog instead of starting an activity.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SelectCameraDialog);
        tiles.get("语音通话").performClick();
        tiles.get("视频通话").performClick();
        // Both call tiles are clicked before any check, so event 0 comes from the first call tile
        // and event 1 from the second.
        assertEquals("10000002", ((StartCallVoIpEvent) events.get(0)).getUserId());
        assertEquals("Bob http://127.0.0.1/bob.png", ((StartCallVoIpEvent) events.get(0)).getUserName() + " "
                + ((StartCallVoIpEvent) events.get(0)).getUserHead());
        assertEquals(false, ((StartCallVoIpEvent) events.get(0)).isVideo());
        assertEquals(true, ((StartCallVoIpEvent) events.get(1)).isVideo());
        tiles.get("文件").performClick();
        // Each tile has its own request code: 6, 3, 5 and 4 are expected for these four screens.
        assertEquals(LocaleFileMainActivity.class.getName(), started(shadow.getNextStartedActivityForResult(), 6));
        tiles.get("位置").performClick();
        assertEquals(LocationOverlayActivity.class.getName(), started(shadow.getNextStartedActivityForResult(), 3));
        tiles.get("涂鸦").performClick();
        assertEquals(ScrawlActivity.class.getName(), started(shadow.getNextStartedActivityForResult(), 5));
        tiles.get("收藏").performClick();
        assertEquals(CollectionListActivity.class.getName(), started(shadow.getNextStartedActivityForResult(), 4));
        tiles.get("名片").performClick();
        // This tile starts its screen without asking for a result, so it is read from the plain
        // started list.
        assertEquals(ChooseToSendCardActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        tiles.get("密聊").performClick();
        assertEquals(SecretChatWindowActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // Opening the secret chat screen also finishes the hosting activity.
        assertTrue(activity.isFinishing());
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void aRefusedPermissionShowsThePermissionDialog() {
        // No permissions are granted in this test, so the tile must ask for one.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        hostPanel(activity).get("位置").performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // -1 is PackageManager.PERMISSION_DENIED.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionTipDialog);
        // Robolectric records the permission request as a started activity with this action; the
        // next read being null proves the refused tile opened no screen.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void theTilesScreensAnswerWhatTheyName() throws Exception {
        // Card: the chosen contact's card is posted for the session.
        SendUserCardEvent card = new SendUserCardEvent();
        // The session id set here must come back unchanged on the event the card screen posts.
        card.setSessionId(10000002);
        EventBus.getDefault().register(this);
        ChooseToSendCardActivity cards = Robolectric.buildActivity(ChooseToSendCardActivity.class,
                new Intent(app, ChooseToSendCardActivity.class).putExtra("send_user_card_event", card)).setup().get();
        RecyclerView list = cards.findViewById(R.id.mRVList);
        // The card list is filled from the server's answer, so the test waits until it holds two
        // entries.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Robolectric does not lay out the list on its own; layout creates the row views so the
        // second row can be clicked.
        layout(list).getChildAt(1).performClick();
        assertEquals("Carol", ((SendUserCardEvent) events.get(0)).getCardUserName());
        assertEquals(10000002, ((SendUserCardEvent) events.get(0)).getSessionId());
        EventBus.getDefault().unregister(this);

        // Collection: the user's items from the server, the chosen one returned.
        CollectionListActivity collections = Robolectric.buildActivity(CollectionListActivity.class).setup().get();
        RecyclerView items = collections.findViewById(R.id.mRVList);
        waitFor(() -> items.getAdapter().getItemCount() == 2);
        layout(items).getChildAt(1).performClick();
        // The chosen item's content comes back in the result under RESULT_ITEM; the second row is
        // expected to hold the given text.
        assertTrue(shadowOf(collections).getResultIntent().getStringExtra(CollectionListActivity.RESULT_ITEM).contains("报销流程"));

        // Local file: folders open, a file's path is returned.
        File folder = new File(android.os.Environment.getExternalStorageDirectory(), "docs");
        // Creates the docs folder and an empty a.txt on external storage so the file screen has a
        // folder to open and a file inside it.
        folder.mkdirs();
        new File(folder, "a.txt").createNewFile();
        LocaleFileMainActivity files = Robolectric.buildActivity(LocaleFileMainActivity.class).setup().get();
        RecyclerView rows = files.findViewById(R.id.mRVList);
        layout(rows).getChildAt(0).performClick();
        // The first click opens the folder in the top row; after the list reloads, the second
        // click picks the file now in the top row.
        layout(rows).getChildAt(0).performClick();
        assertEquals(new File(folder, "a.txt").getAbsolutePath(), shadowOf(files).getResultIntent().getStringExtra(LocaleFileMainActivity.RESULT_PATH));

        // Location: the device's last known position.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2);
        here.setLongitude(121.5);
        shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // With a last known GPS position and the provider enabled, the screen answers during setup
        // with RESULT_OK and that position's longitude.
        shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LocationOverlayActivity location = Robolectric.buildActivity(LocationOverlayActivity.class).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(location).getResultCode());
        assertEquals(121.5, shadowOf(location).getResultIntent().getDoubleExtra(LocationOverlayActivity.RESULT_LONGITUDE, 0), 0.001);

        // Scrawl: a stroke is saved as a picture whose path is returned.
        ScrawlActivity scrawl = Robolectric.buildActivity(ScrawlActivity.class).setup().get();
        // The drawing surface is the first child of fl_scrawl; giving it a 200 by 200 frame lets
        // the touches land inside it.
        View canvas = ((android.view.ViewGroup) scrawl.findViewById(R.id.fl_scrawl)).getChildAt(0);
        canvas.layout(0, 0, 200, 200);
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A down at (10, 10) followed by a move to (150, 150) draws one stroke, so the saved file
        // is expected to be non-empty.
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 150, 150, 0));
        scrawl.findViewById(R.id.btn_scrawl_save).performClick();
        assertTrue(new File(shadowOf(scrawl).getResultIntent().getStringExtra(ScrawlActivity.RESULT_PATH)).length() > 0);
    }

    private static RecyclerView layout(RecyclerView list) {
        // Measures the list at exactly 480 by 800 and lays it out there, so the adapter binds
        // visible rows; returning the list lets callers chain getChildAt.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void theDeleteDialogRunsItsListenerOnDeleteOnly() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        int[] deleted = new int[1];
        BottomDelDialog dialog = new BottomDelDialog(activity);
        // Each click on delete adds one to the counter, so its value shows how often the listener
        // ran.
        dialog.seDelBtnOnClickListener(() -> deleted[0]++);
        dialog.show();
        // Set after show, yet the title view still shows the new text.
        dialog.setTitle(R.string.secret_chat);
        assertEquals("秘密聊天", ((TextView) dialog.findViewById(io.dcloud.R.id.title)).getText().toString());
        dialog.findViewById(R.id.dialog_btn_cancel).performClick();
        // Cancel closes the dialog without calling the listener; it is then shown again to check
        // that delete calls it exactly once and also closes it.
        assertEquals(0, deleted[0]);
        assertTrue(!dialog.isShowing());
        dialog.show();
        dialog.findViewById(R.id.dialog_btn_del).performClick();
        assertEquals(1, deleted[0]);
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void theDeleteDialogAndLinkTakeTextAndColourBeforeTheyShow() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BottomDelDialog titled = new BottomDelDialog(activity);
        // Set before show; the text must still be in the title view once the dialog is shown.
        titled.setTitle(R.string.secret_chat);
        titled.show();
        assertEquals("秘密聊天", ((TextView) titled.findViewById(io.dcloud.R.id.title)).getText().toString());
        BottomDelDialog relabelled = new BottomDelDialog(activity);
        relabelled.setDelText(R.string.cancel);
        relabelled.show();
        // setDelText changes the label of the delete button itself.
        assertEquals("取消", ((TextView) relabelled.findViewById(R.id.dialog_btn_del)).getText().toString());

        HttpURLSpan link = new HttpURLSpan("http://127.0.0.1/page");
        link.setSpanColor(Color.RED);
        TextPaint paint = new TextPaint();
        // updateDrawState is where the span passes its colour to the paint used to draw the link.
        link.updateDrawState(paint);
        assertEquals(Color.RED, paint.getColor());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLoadedChatImageIsDrawnWithoutLoadingAgain() throws Exception {
        File png = new File(app.getCacheDir(), "p.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        int[] loads = new int[1];
        // The last argument counts finished loads; the span is asked to show the 8 by 8 PNG at 20
        // by 20.
        ImageClickableSpan span = new ImageClickableSpan(app, png.getPath(), 20, 20, null, () -> loads[0]++);
        // Waits for the load started by the constructor to complete.
        waitFor(() -> loads[0] == 1);
        Canvas canvas = new Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 3; i++) {
            // Draws three times over the object replacement character; the sleep and idle after
            // each draw let any reload that a draw posted finish, yet the count must stay at one.
            span.draw(canvas, "\uFFFC", 0, 1, 0, 0, 20, 20, new Paint());
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, loads[0]);
    }
}
