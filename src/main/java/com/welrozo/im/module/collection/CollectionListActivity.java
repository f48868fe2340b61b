/*
 * Started for result from a chat with that session's id, type, name and head as extras. It loads
 * the collected items with one "getCollections" request and lists them by title. The chosen item
 * goes back as JSON, together with every extra it was started with, so the caller learns both what
 * to send and where without keeping state.
 */
package com.welrozo.im.module.collection;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.simba.base.BaseListActivity;
import com.simba.base.utils.SDToastUtils;
import com.welrozo.im.sdk.IResultReceiver;
import com.welrozo.im.sdk.UCSClient;
import com.welrozo.im.sdk.bean.UCSResultBean;

import java.util.List;

import cn.simba.activity.R;

/**
 * The user's collected items from the server; the chosen one goes back to the chat that opened
 * the list, to be sent into its session.
 */
public class CollectionListActivity extends BaseListActivity<CollectionListActivity.CollectionItem> {

    /**
     * The caller's onActivityResult must match this request code, and read the item under
     * RESULT_ITEM.
     */
    public static final int REQUEST_CHOOSE_TO_SEND = 4;
    public static final String RESULT_ITEM = "collection_item";

    /**
     * Has no accessors: Gson reads and writes the private fields by reflection, so their names
     * must match the server's JSON keys.
     */
    public static class CollectionItem {
        private String id;
        private String title;
        private String content;
    }

    public static void startChooseToSend(Activity activity, int sessionId, int sessionType, String sessionName, String sessionHead) {
        Intent intent = new Intent(activity, CollectionListActivity.class)
                .putExtra("sessionId", sessionId)
                .putExtra("sessionType", sessionType)
                .putExtra("sessionName", sessionName)
                .putExtra("sessionHead", sessionHead);
        activity.startActivityForResult(intent, REQUEST_CHOOSE_TO_SEND);
    }

    @Override
    protected int getTitleRes() {
        return R.string.chat_function_collection;
    }

    @Override
    protected String getText(CollectionItem item) {
        return item.title;
    }

    @Override
    protected void onChoose(CollectionItem item) {
        // putExtras(getIntent()) copies the session extras set in startChooseToSend into the
        // result, next to the item's JSON.
        setResult(RESULT_OK, new Intent().putExtras(getIntent()).putExtra(RESULT_ITEM, new Gson().toJson(item)));
        finish();
    }

    @Override
    protected void initData() {
        // The empty JsonObject sends no parameters; the anonymous TypeToken subclass keeps the
        // full nested generic type, so Gson builds a list of CollectionItem and not of plain maps.
        UCSClient.getInstance().request("getCollections", new JsonObject(),
                new TypeToken<UCSResultBean<List<CollectionItem>>>() {}.getType(), new IResultReceiver<UCSResultBean<List<CollectionItem>>>() {
                    @Override
                    public void complete(UCSResultBean<List<CollectionItem>> result) {
                        // The server's list replaces whatever the adapter held. On failure the
                        // list stays unchanged and the exception message shows as a long toast.
                        mAdapter.setNewData(result.getResult());
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        SDToastUtils.showLongToast(throwable.getMessage());
                    }
                });
    }
}
