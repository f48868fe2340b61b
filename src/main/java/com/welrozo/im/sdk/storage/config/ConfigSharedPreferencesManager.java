package com.welrozo.im.sdk.storage.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The server addresses the app talks to. Each defaults to this machine; a setting points it
 * elsewhere.
 */
public class ConfigSharedPreferencesManager {

    private static final String NAME = "ucs_config";
    public static final String KEY_IM_URL = "im_url";
    public static final String KEY_WORKBENCH_URL = "workbench_url";
    public static final String KEY_CHAT_UPLOAD_URL = "chat_upload_url";
    public static final String KEY_SHARE_FILE_URL = "share_file_url";
    public static final String KEY_CONFERENCE_HTTP_URL = "conference_http_url";
    public static final String KEY_CONFERENCE_WS_URL = "conference_ws_url";

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getImUrl(Context context) {
        return prefs(context).getString(KEY_IM_URL, "ws://127.0.0.1:8765/im");
    }

    /**
     * The page of an enterprise's workbench; the enterprise id is added as the query enterId.
     */
    public String getWorkbenchUrl(Context context) {
        return prefs(context).getString(KEY_WORKBENCH_URL, "http://127.0.0.1:8766/workbench");
    }

    /**
     * Where chat files (photos, videos) are uploaded; the answer names the stored file's URL.
     */
    public String getChatUploadUrl(Context context) {
        return prefs(context).getString(KEY_CHAT_UPLOAD_URL, "http://127.0.0.1:8766/upload");
    }

    /**
     * Base URL of the conference server's HTTP calls (ends in "/").
     */
    public String getAudioConferenceHttpUrl(Context context) {
        return prefs(context).getString(KEY_CONFERENCE_HTTP_URL, "http://127.0.0.1:8767/");
    }

    /**
     * The conference socket; "'token':'...'" is appended to it.
     */
    public String getAudioConferenceTmWsUrl(Context context) {
        return prefs(context).getString(KEY_CONFERENCE_WS_URL, "ws://127.0.0.1:8768/tm?");
    }

    /**
     * The conference server's page that explains the audio conference.
     */
    public String getgetAudioConferenceGuideUrl(Context context) {
        return getAudioConferenceHttpUrl(context) + "guide.html";
    }

    public void setUrl(Context context, String key, String url) {
        prefs(context).edit().putString(key, url).commit();
    }

    /**
     * The base of the share file server; its request paths are added to it.
     */
    public String getShareFileUrl(Context context) {
        return prefs(context).getString(KEY_SHARE_FILE_URL, "http://127.0.0.1:8766");
    }
}
