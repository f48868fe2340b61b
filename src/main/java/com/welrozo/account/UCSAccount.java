package com.welrozo.account;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welrozo.account.bean.user.GetUserRegisterInfosResponse;
import com.welrozo.account.bean.user.PublicInfoResponse;
import com.welrozo.account.bean.user.UserBindingInfoResponse;
import com.welrozo.account.bean.user.UserBindingInfosResponse;
import com.welrozo.im.sdk.IResultReceiver;
import com.welrozo.im.sdk.UCSClient;
import com.welrozo.im.sdk.bean.UCSLoginInfoEntity;

import java.util.List;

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

    /**
     * A user's public info by user id.
     */
    public static void getPublicInfo(LifecycleOwner owner, int uid, IResultReceiver<PublicInfoResponse> receiver) {
        JsonObject args = new JsonObject();
        args.addProperty("uid", uid);
        query(owner, "getPublicInfo", args, PublicInfoResponse.class, receiver);
    }

    /**
     * The mobile number bound to a user number.
     */
    public static void getUserBindingInfo(LifecycleOwner owner, int userNumber, IResultReceiver<UserBindingInfoResponse> receiver) {
        JsonObject args = new JsonObject();
        args.addProperty("userNumber", userNumber);
        query(owner, "getUserBindingInfo", args, UserBindingInfoResponse.class, receiver);
    }

    /**
     * The mobile numbers bound to the known ones among the user numbers.
     */
    public static void getUserBindingInfos(LifecycleOwner owner, List<Integer> userNumbers, IResultReceiver<UserBindingInfosResponse> receiver) {
        JsonObject args = new JsonObject();
        args.add("userNumbers", new Gson().toJsonTree(userNumbers));
        query(owner, "getUserBindingInfos", args, UserBindingInfosResponse.class, receiver);
    }

    /**
     * The users registered under the mobile numbers that have one.
     */
    public static void getUserRegisterInfos(LifecycleOwner owner, List<String> phones, IResultReceiver<GetUserRegisterInfosResponse> receiver) {
        JsonObject args = new JsonObject();
        args.add("phones", new Gson().toJsonTree(phones));
        query(owner, "getUserRegisterInfos", args, GetUserRegisterInfosResponse.class, receiver);
    }

    /**
     * Asks the server; the answer reaches the receiver on the main thread unless the owner, when
     * given, is destroyed by then.
     */
    private static <T> void query(LifecycleOwner owner, String func, JsonObject args, Class<T> type, IResultReceiver<T> receiver) {
        UCSClient.getInstance().request(func, args, type, new IResultReceiver<T>() {
            @Override
            public void complete(T result) {
                if (owner == null || owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                    receiver.complete(result);
                }
            }

            @Override
            public void onException(Throwable throwable) {
                if (owner == null || owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                    receiver.onException(throwable);
                }
            }
        });
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
