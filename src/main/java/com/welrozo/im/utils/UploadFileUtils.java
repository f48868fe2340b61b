package com.welrozo.im.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welrozo.im.UCSChat;
import com.welrozo.im.UCSChatApplication;
import com.welrozo.im.sdk.IResultReceiver;
import com.welrozo.im.sdk.UCSConfig;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Files of the chat (photos, videos) on their way to the file server.
 */
public class UploadFileUtils {

    private static final OkHttpClient sHttpClient = new OkHttpClient();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * A new file path in the app's files dir, for a photo about to be taken; the file itself is
     * not made.
     */
    public static String getNewUploadIconFilePath() {
        File dir = new File(UCSChatApplication.getContext().getFilesDir(), "upload");
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    /**
     * Sends the file's bytes to the chat upload URL as the logged-in user; the receiver gets the
     * stored file's URL, or the failure, on the main thread.
     */
    public static void upload(String localPath, IResultReceiver<String> receiver) {
        Context context = UCSChatApplication.getContext();
        File file = new File(localPath);
        Request request = new Request.Builder()
                .url(UCSConfig.getConfigSharedPreferencesManager().getChatUploadUrl(context))
                .header("token", UCSChat.getUcsLoginInfoEntity().getToken())
                .header("acc_nbr", String.valueOf(UCSChat.getUid()))
                // Header values must be ASCII, so the name travels URL-encoded.
                .header("file-name", Uri.encode(file.getName()))
                .post(RequestBody.create(MediaType.get("application/octet-stream"), file))
                .build();
        sHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sMainHandler.post(() -> receiver.onException(e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body().string();
                JsonObject json = response.isSuccessful() ? JsonParser.parseString(text).getAsJsonObject() : null;
                if (json != null && json.get("code").getAsInt() == 0) {
                    String url = json.get("url").getAsString();
                    sMainHandler.post(() -> receiver.complete(url));
                } else {
                    IOException e = new IOException("upload failed: " + response.code() + " " + text);
                    sMainHandler.post(() -> receiver.onException(e));
                }
            }
        });
    }
}
