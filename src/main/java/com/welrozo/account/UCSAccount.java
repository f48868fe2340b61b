package com.welrozo.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welrozo.im.sdk.IResultReceiver;
import com.welrozo.im.sdk.UCSClient;
import com.welrozo.im.sdk.bean.UCSLoginInfoEntity;

/**
 * The user's account on the IM server: login, and what a login leaves behind.
 */
public class UCSAccount {

    private static final String PREFS = "ucs_account";
    private static final String KEY_LOGIN_INFO = "login_info";
    private static final String KEY_USER_INFO = "user_info";

    /**
     * True once a login has stored its token, so the app goes on without asking again.
     */
    public static boolean isAutoLogin(Context context) {
        return getLoginInfo(context) != null;
    }

    public static UCSLoginInfoEntity getLoginInfo(Context context) {
        String json = prefs(context).getString(KEY_LOGIN_INFO, null);
        return json == null ? null : new Gson().fromJson(json, UCSLoginInfoEntity.class);
    }

    /**
     * The user's own info as the server gave it at login, as JSON.
     */
    public static String getUserInfoJson(Context context) {
        return prefs(context).getString(KEY_USER_INFO, null);
    }

    /**
     * Checks the account and password with the server; on success stores the token, uid and user
     * info and binds the connection to the user. A refusal reaches the receiver as an exception
     * carrying the server's message.
     */
    public static void login(Context context, String account, String password, IResultReceiver<UCSLoginInfoEntity> receiver) {
        JsonObject args = new JsonObject();
        args.addProperty("account", account);
        args.addProperty("password", password);
        UCSClient.getInstance().request("login", args, JsonObject.class, new IResultReceiver<JsonObject>() {
            @Override
            public void complete(JsonObject result) {
                if (result.get("code").getAsInt() != 0) {
                    receiver.onException(new Exception(result.get("msg").getAsString()));
                    return;
                }
                UCSLoginInfoEntity loginInfo = new Gson().fromJson(result, UCSLoginInfoEntity.class);
                prefs(context).edit()
                        .putString(KEY_LOGIN_INFO, new Gson().toJson(loginInfo))
                        .putString(KEY_USER_INFO, result.get("userInfo").toString())
                        .commit();
                UCSClient.getInstance().setToken(loginInfo.getToken());
                receiver.complete(loginInfo);
            }

            @Override
            public void onException(Throwable throwable) {
                receiver.onException(throwable);
            }
        });
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
