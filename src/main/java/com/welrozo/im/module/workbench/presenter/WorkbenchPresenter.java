/*
 * Builds the workbench address for the current enterprise and hands it to the fragment's loadUrl.
 */
package com.welrozo.im.module.workbench.presenter;

import com.simba.base.BasePresenter;
import com.simba.base.BaseView;
import com.welrozo.im.UCSChat;
import com.welrozo.im.module.workbench.WorkbenchFragment;
import com.welrozo.im.sdk.UCSConfig;

/**
 * Loads the workbench page of the current enterprise into its fragment.
 */
public class WorkbenchPresenter extends BasePresenter<BaseView<WorkbenchPresenter>> {

    private final WorkbenchFragment mFragment;

    public WorkbenchPresenter(WorkbenchFragment fragment, BaseView<WorkbenchPresenter> view) {
        super(fragment, view);
        mFragment = fragment;
    }

    public void load() {
        // The enterprise id is appended as the only query parameter, so enterprise 42 gives the
        // configured URL followed by ?enterId=42.
        mFragment.loadUrl(UCSConfig.getConfigSharedPreferencesManager().getWorkbenchUrl(mFragment.getContext())
                + "?enterId=" + UCSChat.getCurrentUserEnterListCache().getCurrentEnterId());
    }
}
