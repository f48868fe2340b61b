/*
 * ViewModel holding a refresh flag; posting true from any thread asks SecretSessionActivity to
 * reload its session list.
 */
package com.welrozo.im.module.chat.secret.session;

import androidx.lifecycle.MutableLiveData;

import com.welrozo.im.module.contacts.base.BaseViewModel;

public class SecreteSessionModel extends BaseViewModel {
    private MutableLiveData<Boolean> mNeedToRefresh = new MutableLiveData<>();
    public MutableLiveData<Boolean> getmNeedToRefresh() {
        return mNeedToRefresh;
    }
}
