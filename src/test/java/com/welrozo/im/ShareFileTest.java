/*
 * Exercises the shared-file list, download detail and upload screens under Robolectric after
 * logging in through UCSAccount. Before each test a FileStandInServer on a free port becomes the
 * share-file and workbench endpoint, and a ServerSocket that accepts connections but never answers
 * is opened to hold the download or upload manager's queue. Helpers open lists from the main
 * screen or by group and folder id, lay out a RecyclerView to reach a row's views, and map a row's
 * bean to its local file. The tests follow paging through failed loads, selected downloads with
 * retry and cancel, search and the detail screen, folder listing and row rebinding, and uploads
 * with progress, a missing file and a cancel.
 */
package com.welrozo.im;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.welrozo.account.UCSAccount;
import com.welrozo.im.action.error.UCSChatDownloadException;
import com.welrozo.im.bean.ShareFileBean;
import com.welrozo.im.bean.UCSChatDownloadable;
import com.welrozo.im.bean.UCSFileUploadBean;
import com.welrozo.im.module.file.bean.UploadFileBean;
import com.welrozo.im.module.file.download.DownloadFileActivity;
import com.welrozo.im.module.file.share.ShareFileListActivity;
import com.welrozo.im.module.file.share.adapter.ShareFileListAdapter;
import com.welrozo.im.module.file.share.holder.ShareFileListItemViewHolder;
import com.welrozo.im.module.file.upload.UploadFileActivity;
import com.welrozo.im.module.file.upload.adapter.UploadFileListAdapter;
import com.welrozo.im.module.main.MainActivity;
import com.welrozo.im.sdk.IResultReceiver;
import com.welrozo.im.sdk.UCSConfig;
import com.welrozo.im.sdk.bean.UCSLoginInfoEntity;
import com.welrozo.im.sdk.manager.observer.DownloadObserver;
import com.welrozo.im.sdk.manager.observer.UploadObserver;
import com.welrozo.im.sdk.storage.config.ConfigSharedPreferencesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.simba.activity.R;
import standin.FileStandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareFileTest extends AppTestBase {

    /** New for each test, so one test's uploads do not move another's pages. */
    private FileStandInServer fileServer;
    /** Takes connections and never answers: a transfer to it holds up its queue until cancelled. */
    private ServerSocket silent;

    @Before
    public void loginAndPointAtFileServer() throws Exception {
        // Port 0 makes the server bind a free port, which getUrl then reports.
        fileServer = new FileStandInServer(0);
        fileServer.startAndWait();
        silent = new ServerSocket(0);
        ConfigSharedPreferencesManager config = UCSConfig.getConfigSharedPreferencesManager();
        config.setUrl(app, ConfigSharedPreferencesManager.KEY_SHARE_FILE_URL, fileServer.getUrl(""));
        config.setUrl(app, ConfigSharedPreferencesManager.KEY_WORKBENCH_URL, fileServer.getUrl("/workbench"));
        // FileProvider caches the roots of an earlier test's files dir.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // The list receives either the login result or the exception, so the wait ends on failure
        // too; neither case is asserted here.
        List<Object> login = new ArrayList<>();
        UCSAccount.login(app, "alice", "alice123", new IResultReceiver<UCSLoginInfoEntity>() {
            public void complete(UCSLoginInfoEntity result) { login.add(result); }
            public void onException(Throwable throwable) { login.add(throwable); }
        });
        waitFor(() -> !login.isEmpty());
    }

    @After
    public void stopFileServer() throws Exception {
        fileServer.stop();
        silent.close();
    }

    private ShareFileListActivity openFromHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_main_share_file).performClick();
        // next picks up the share-file list that the home button started.
        return next(main, ShareFileListActivity.class);
    }

    private ShareFileListActivity openFolder(Activity from, int groupId, long foldId) {
        ShareFileListActivity.startThisActivity(from, groupId, foldId);
        return next(from, ShareFileListActivity.class);
    }

    /** The view of a row, laid out in a list 400 px high. */
    private static View row(RecyclerView rows, int position, int id) {
        // Scrolling first makes the layout below bind the row at that position, even when it lies
        // beyond the 400 px height.
        rows.scrollToPosition(position);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 400);
        return rows.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static ShareFileBean item(RecyclerView rows, int position) {
        return ((ShareFileListAdapter) rows.getAdapter()).getItem(position);
    }

    private static File local(ShareFileBean item) {
        // The downloaded file's expected place: the bean's local directory joined with its
        // complete file name.
        return new File(item.getLocalPath(), item.getCompleteFileName());
    }

    private String silentUrl() {
        // Any transfer to this URL connects and then waits with no reply.
        return "http://127.0.0.1:" + silent.getLocalPort();
    }

    @Test
    public void allFilesPageByPage_selectedDownload_failedRetries_queuedAndRunningCancel() throws Exception {
        List<Throwable> errors = new ArrayList<>();
        // Download errors are collected so the failed rename's error code can be checked.
        UCSChat.getUCSChatDownloadManager().addObserver(new DownloadObserver<UCSChatDownloadable>() {
            public void handlerDownloadBefore(UCSChatDownloadable data) { }
            public void handlerDownloadProgress(UCSChatDownloadable data) { }
            public void handlerDownloadError(UCSChatDownloadable data, Throwable throwable) { errors.add(throwable); }
            public void handlerDownloadComplete(UCSChatDownloadable data) { }
            public void handlerDownloadAfter(UCSChatDownloadable data) { }
        });
        ShareFileListActivity list = openFromHome();
        RecyclerView rows = list.findViewById(R.id.mRecyclerView);
        // The first page holds 10 files.
        waitFor(() -> rows.getAdapter().getItemCount() == 10);
        // The IM server knows group 100, so its name shows; not group 101, whose uploader's does.
        assertEquals("plan.txt 来自项目组", item(rows, 0).getShowFileName() + " " + item(rows, 0).getFromAuthorName());
        assertEquals("notes-1.txt 来自Bob", item(rows, 4).getShowFileName() + " " + item(rows, 4).getFromAuthorName());
        // Lays the list out once so the scrollBy calls below have rows to move.
        row(rows, 0, R.id.mLLItem);
        // A next page that comes back unreadable, then one that can't be fetched, each ends its
        // load, and the next scroll asks for the same page again.
        ConfigSharedPreferencesManager config = UCSConfig.getConfigSharedPreferencesManager();
        // This server answers one connection with a 200 whose one-byte body cannot be parsed.
        try (ServerSocket garbled = new ServerSocket(0)) {
            new Thread(() -> {
                try (Socket socket = garbled.accept()) {
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 1\r\n\r\n<".getBytes());
                } catch (IOException ignored) {
                }
            }).start();
            config.setUrl(app, ConfigSharedPreferencesManager.KEY_SHARE_FILE_URL, "http://127.0.0.1:" + garbled.getLocalPort());
            // Scrolling to the end asks for the next page from the garbled server, and the failure
            // shows one toast.
            rows.scrollBy(0, 10000);
            waitFor(() -> ShadowToast.shownToastCount() == 1);
        }
        // Nothing listens on port 1, so this attempt fails to connect and shows a second toast.
        config.setUrl(app, ConfigSharedPreferencesManager.KEY_SHARE_FILE_URL, "http://127.0.0.1:1");
        // A short scroll back before scrolling to the end again makes the end of the list get
        // reached once more and request the page again.
        rows.scrollBy(0, -100);
        rows.scrollBy(0, 10000);
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        config.setUrl(app, ConfigSharedPreferencesManager.KEY_SHARE_FILE_URL, fileServer.getUrl(""));
        rows.scrollBy(0, -100);
        rows.scrollBy(0, 10000);
        // Back on the real server the same page loads, 10 plus 2 rows, so the two failed tries did
        // not move the page on.
        waitFor(() -> rows.getAdapter().getItemCount() == 12);

        View download = list.findViewById(R.id.btn_share_file_download);
        // The download button stays hidden until a row is selected.
        assertEquals(View.GONE, download.getVisibility());
        row(rows, 0, R.id.mSCBFileSelect).performClick();
        row(rows, 1, R.id.mSCBFileSelect).performClick();
        download.performClick();
        // Both selected files reach status 5 and are on disk at their full sizes, 3000 and 5000
        // bytes.
        waitFor(() -> item(rows, 0).getStatue() == 5 && item(rows, 1).getStatue() == 5);
        assertEquals(3000, local(item(rows, 0)).length());
        assertEquals(5000, local(item(rows, 1)).length());

        // A folder in the file's place fails the rename: 8, then the retry completes.
        assertTrue(local(item(rows, 2)).mkdirs());
        row(rows, 2, R.id.mSCBFileSelect).performClick();
        download.performClick();
        waitFor(() -> item(rows, 2).getStatue() == 8);
        // The first error recorded is a UCSChatDownloadException with code -22000.
        assertEquals(-22000, ((UCSChatDownloadException) errors.get(0)).getErrorCode());
        TextView retry = (TextView) row(rows, 2, R.id.mTVCancel);
        assertEquals("重试", retry.getText().toString());
        // The directory is removed first so the retry can complete.
        assertTrue(local(item(rows, 2)).delete());
        retry.performClick();
        waitFor(() -> item(rows, 2).getStatue() == 5);

        // Queued first to the silent URL, so the row-3 download that follows waits behind it at
        // status 1.
        UCSChatDownloadable held = new UCSChatDownloadable();
        held.setRemoteUrl(silentUrl());
        held.setLocalPath(app.getCacheDir().getPath());
        held.setCompleteFileName("held");
        UCSChat.getUCSChatDownloadManager().putDownloadTask(held);
        row(rows, 3, R.id.mSCBFileSelect).performClick();
        download.performClick();
        waitFor(() -> item(rows, 3).getStatue() == 1);
        TextView cancel = (TextView) row(rows, 3, R.id.mTVCancel);
        // The row's button cancels its queued download and the manager call cancels the held one;
        // both reach 7 and nothing is left on disk for the row.
        cancel.performClick();
        UCSChat.getUCSChatDownloadManager().cancelDownloadTask(silentUrl());
        waitFor(() -> item(rows, 3).getStatue() == 7 && held.getStatue() == 7);
        assertFalse(local(item(rows, 3)).exists());
    }

    @Test
    public void searchFindsByName_detailDownloadsAndOpens_theListRechecksOnReturn() throws Exception {
        ShareFileListActivity list = openFromHome();
        RecyclerView rows = list.findViewById(R.id.mRecyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() == 10);
        EditText search = list.findViewById(R.id.et_share_file_search);
        RecyclerView found = list.findViewById(R.id.mRVSearch);
        search.setText("notes");
        // The search runs on the editor's search action, not on each text change.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> found.getAdapter().getItemCount() == 3);
        // Results show in their own list while the main list is hidden; 3 names match "notes".
        assertTrue(found.isShown() && !rows.isShown());
        assertEquals("notes-3.txt", item(found, 2).getShowFileName());
        search.setText("nothing like it");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search with no match shows the not-found view.
        waitFor(list.findViewById(R.id.mTVNotSearchResult)::isShown);
        search.setText("");
        // An empty search returns to the main list at once, with no wait needed.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(rows.isShown());

        // The bean is kept aside so its status can be checked after the detail screen closes.
        ShareFileBean notes = item(rows, 4);
        DownloadFileActivity detail = openDetail(list, rows, 4);
        TextView button = detail.findViewById(R.id.btn_download_file);
        assertEquals("下载", button.getText().toString());
        button.performClick();
        // The detail button's label changes once the download completes; the file is then 1200
        // bytes.
        waitFor(() -> "打开".equals(button.getText().toString()));
        assertEquals(1200, local(notes).length());
        button.performClick();
        // The second click opens the downloaded file with the text/plain type.
        assertEquals("text/plain", shadowOf(detail).getNextStartedActivity().getType());
        returnFrom(detail, list);
        // Returning from the detail screen keeps the row at status 5 while the file is still
        // there.
        assertEquals(5, notes.getStatue());

        // On return the row follows the disk: 0 once the file is gone, 5 once another one is there.
        assertTrue(local(notes).delete());
        // Opening and leaving the detail screen again makes the list recheck the disk, and the
        // deleted file puts the row back to 0.
        returnFrom(openDetail(list, rows, 4), list);
        assertEquals(0, notes.getStatue());
        // A one-byte file written at row 5's path is enough for the row to reach 5 on return.
        Files.write(local(item(rows, 5)).toPath(), new byte[1]);
        returnFrom(openDetail(list, rows, 5), list);
        assertEquals(5, item(rows, 5).getStatue());
    }

    private DownloadFileActivity openDetail(ShareFileListActivity list, RecyclerView rows, int position) {
        row(rows, position, R.id.mLLItem).performClick();
        return next(list, DownloadFileActivity.class);
    }

    private void returnFrom(DownloadFileActivity detail, ShareFileListActivity list) {
        // The header's left view closes the detail screen; its result code and intent are then
        // handed to the list as the result for the intent that opened it.
        detail.findViewById(R.id.header_left).performClick();
        shadowOf(list).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
    }

    @Test
    public void aGroupListsFoldersThenFiles_aFolderOpensItsOwnList() throws Exception {
        // Group 100 at folder 0 lists 3 rows, with the folder first.
        ShareFileListActivity group = openFolder(openFromHome(), 100, 0);
        RecyclerView rows = group.findViewById(R.id.mRecyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() == 3);
        // A folder row's description joins a fixed label, its time and its uploader, and its
        // downloaded mark is invisible.
        assertEquals("文件夹 " + item(rows, 0).getShowTime() + " 来自Alice", ((TextView) row(rows, 0, R.id.mTVFileDescribe)).getText().toString());
        assertEquals(View.INVISIBLE, row(rows, 0, R.id.mIVFileIsDownload).getVisibility());
        assertEquals("logo.png", item(rows, 2).getShowFileName());
        // A row that showed a downloaded file drops the mark when it is rebound to the folder.
        item(rows, 2).setStatue(5);
        ShareFileListItemViewHolder holder = (ShareFileListItemViewHolder) rows.findViewHolderForAdapterPosition(2);
        ((ShareFileListAdapter) rows.getAdapter()).bindViewHolder(holder, 2);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.mIVFileIsDownload).getVisibility());
        ((ShareFileListAdapter) rows.getAdapter()).bindViewHolder(holder, 0);
        assertEquals(View.INVISIBLE, holder.itemView.findViewById(R.id.mIVFileIsDownload).getVisibility());

        // Tapping a folder opens another list screen for its contents, which holds 2 files.
        row(rows, 0, R.id.mLLItem).performClick();
        RecyclerView inside = next(group, ShareFileListActivity.class).findViewById(R.id.mRecyclerView);
        waitFor(() -> inside.getAdapter().getItemCount() == 2);
        assertEquals("draft-v1.pdf 39.1KB", item(inside, 0).getShowFileName() + " " + item(inside, 0).getShowSize());
    }

    @Test
    public void pickedFilesUploadIntoTheFolderWithProgress_aMissingOneFails_oneCancelled_allFilesTakeTheirOwn() throws Exception {
        ShareFileListActivity folder = openFolder(openFromHome(), 100, 1);
        folder.findViewById(R.id.btn_share_file_upload).performClick();
        // The upload button starts ACTION_GET_CONTENT for a result, whose intent is needed to
        // deliver the pick below.
        Intent pick = shadowOf(folder).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File report = new File(app.getFilesDir(), "报告 1.txt");
        File scan = new File(app.getFilesDir(), "scan.txt");
        // report is 64 KiB and scan 1000 bytes, so report is large enough to report progress
        // between 0 and 100.
        Files.write(report.toPath(), new byte[64 * 1024]);
        Files.write(scan.toPath(), new byte[1000]);
        // The first pick names a file that was never written, so its upload fails.
        ClipData picked = ClipData.newRawUri("files", Uri.fromFile(new File(app.getFilesDir(), "gone.txt")));
        picked.addItem(new ClipData.Item(Uri.fromFile(report)));
        picked.addItem(new ClipData.Item(Uri.fromFile(scan)));

        // Queued behind an upload that hangs, so scan.txt is cancelled before it starts.
        UCSFileUploadBean held = new UCSFileUploadBean();
        held.setAbsolutePath(new File(app.getFilesDir(), "held.txt").getPath());
        Files.write(new File(held.getAbsolutePath()).toPath(), new byte[10]);
        held.setRemoteUrl(silentUrl());
        held.setHttpHeadMap(new HashMap<>());
        UCSChat.getUCSFileUploadManager().putUploadTask(held);
        List<Integer> progress = new ArrayList<>();
        UCSChat.getUCSFileUploadManager().addObserver(new UploadObserver<UCSFileUploadBean>() {
            public void handlerDownloadBefore(UCSFileUploadBean data) { }
            public void handlerDownloadProgress(UCSFileUploadBean data) { progress.add(data.getProgress()); }
            public void handlerDownloadError(UCSFileUploadBean data, Throwable throwable) { }
            public void handlerDownloadComplete(UCSFileUploadBean data) { }
        });
        Intent result = new Intent();
        result.setClipData(picked);
        // Delivering the three picks opens the upload screen with rows in pick order: the missing
        // file, report, scan.
        shadowOf(folder).receiveResult(pick, Activity.RESULT_OK, result);
        UploadFileActivity upload = next(folder, UploadFileActivity.class);
        RecyclerView rows = upload.findViewById(R.id.mRecyclerView);
        UploadFileListAdapter adapter = (UploadFileListAdapter) rows.getAdapter();
        // scan is cancelled while still queued; cancelling the held upload then lets the queue
        // move on.
        row(rows, 2, R.id.mTVCancel).performClick();
        UCSChat.getUCSFileUploadManager().cancelUpload(held.getAbsolutePath());
        UploadFileBean sent = adapter.getItem(1);
        // The missing file and scan end at 7, report at 4; each row's button then shows the
        // matching result text.
        waitFor(() -> adapter.getItem(0).getStatue() == 7 && sent.getStatue() == 4 && adapter.getItem(2).getStatue() == 7);
        assertTrue(progress.toString(), progress.stream().anyMatch(p -> p > 0 && p < 100));
        assertEquals("失败", ((TextView) row(rows, 0, R.id.mTVCancel)).getText().toString());
        assertEquals("成功", ((TextView) row(rows, 1, R.id.mTVCancel)).getText().toString());
        assertEquals("失败", ((TextView) row(rows, 2, R.id.mTVCancel)).getText().toString());
        // The uploaded name is percent-encoded as UTF-8 in the URL, with its space as %20.
        assertTrue(sent.getUploadUrl(), sent.getUploadUrl().endsWith("/%E6%8A%A5%E5%91%8A%201.txt"));

        // Reopening the folder lists the new file first, with the uploader's name and its
        // 65536-byte size.
        RecyclerView listed = openFolder(folder, 100, 1).findViewById(R.id.mRecyclerView);
        waitFor(() -> listed.getAdapter().getItemCount() == 3);
        assertEquals("报告 1.txt 来自Alice 65536", item(listed, 0).getShowFileName() + " "
                + item(listed, 0).getFromAuthorName() + " " + item(listed, 0).getFileSize());

        // From the all-files list, an upload has no group and lands in that list.
        ShareFileListActivity all = openFromHome();
        all.findViewById(R.id.btn_share_file_upload).performClick();
        // This pick comes back as a single data URI rather than ClipData.
        shadowOf(all).receiveResult(shadowOf(all).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(scan)));
        UploadFileListAdapter uploads = (UploadFileListAdapter) ((RecyclerView) next(all, UploadFileActivity.class)
                .findViewById(R.id.mRecyclerView)).getAdapter();
        waitFor(() -> uploads.getItem(0).getStatue() == 4);
        RecyclerView allRows = openFromHome().findViewById(R.id.mRecyclerView);
        // A fresh all-files list shows scan.txt first once its upload reaches status 4.
        waitFor(() -> allRows.getAdapter().getItemCount() > 0 && "scan.txt".equals(item(allRows, 0).getShowFileName()));
    }
}
