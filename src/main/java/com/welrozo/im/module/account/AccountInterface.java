/*
 * Loads the user's enterprises from the IM server with UCSClient's "getUserEnters" request. A
 * successful answer is cached, keepSelection checks the saved selection against it, and a sticky
 * LoadEntDoneEvent is posted. The listener hears every outcome, with code -1 and a null result
 * when the request throws.
 */
package com.welrozo.im.module.account;

import com.google.gson.JsonObject;
import com.simba.base.utils.SDTextUtil;
import com.welrozo.im.UCSChat;
import com.welrozo.im.UCSChatApplication;
import com.welrozo.im.module.workbench.event.LoadEntDoneEvent;
import com.welrozo.im.sdk.IResultReceiver;
import com.welrozo.im.sdk.UCSClient;
import com.welrozo.im.sdk.communication.course.bean.contacts.response.enterprise.UCSUserEntersAndDeptsInfo;
import com.welrozo.im.sdk.communication.course.bean.contacts.response.enterprise.UCSUserEntersResponse;

import org.greenrobot.eventbus.EventBus;

/**
 * Account data the app loads after login.
 */
public class AccountInterface {

    public interface OnLoadListener<T> {
        void onResult(boolean isSuccess, int code, T result);
    }

    /**
     * Loads the logged-in user's enterprises into the cache. When no enterprise is selected yet,
     * or the selected one is gone, the first one becomes the selection. Then LoadEntDoneEvent is
     * posted sticky and the listener is told, on the main thread.
     */
    public void loadCurrentUserEnterIdList(OnLoadListener<UCSUserEntersResponse> listener) {
        UCSClient.getInstance().request("getUserEnters", new JsonObject(), UCSUserEntersResponse.class, new IResultReceiver<UCSUserEntersResponse>() {
            @Override
            public void complete(UCSUserEntersResponse result) {
                if (result.isSuccess()) {
                    UCSChat.getCurrentUserEnterListCache().setUCSUserEntersResult(result);
                    keepSelection(result);
                    // Sticky, so subscribers that register later still receive it.
                    EventBus.getDefault().postSticky(new LoadEntDoneEvent());
                }
                // Failed answers reach the listener too, with the server's code and result, though
                // nothing was cached or posted.
                listener.onResult(result.isSuccess(), result.getCode(), result);
            }

            @Override
            public void onException(Throwable throwable) {
                listener.onResult(false, -1, null);
            }
        });
    }

    private void keepSelection(UCSUserEntersResponse result) {
        int selected = UCSChat.getUCSChatSharePrefManager().getCurrentUserSelectEnterId(UCSChatApplication.getContext());
        // An empty or null list keeps the saved selection as it is.
        if (SDTextUtil.isEmptyList(result.getResult())) {
            return;
        }
        for (UCSUserEntersAndDeptsInfo info : result.getResult()) {
            if (info.getEnterId() == selected) {
                return;
            }
        }
        // Example: with saved id 7 and enterprises 3 and 5, 7 is not found, so 3 and its name
        // become the selection; with saved id 5 nothing changes.
        UCSUserEntersAndDeptsInfo first = result.getResult().get(0);
        UCSChat.getUCSChatSharePrefManager().setCurrentUserSelectEnterId(UCSChatApplication.getContext(), first.getEnterId());
        UCSChat.getUCSChatSharePrefManager().setCurrentUserSelectEnterName(UCSChatApplication.getContext(), first.getEnterName());
    }
}
