/*
 * Shows the workbench browser page with a header title naming the selected enterprise and a hidden
 * RecyclerView dropdown listing the user's enterprises from UCSChat's enterprise list cache. The
 * field currentEnterId is shared by the header setup, the adapter's row highlighting and the row
 * click handler; it is read from shared preferences and mirrored into the cache. Picking a row,
 * double-tapping the tab, a LoadEntDoneEvent or an enterprise change from UCSContacts each end in
 * the presenter's load, and reloadData rebuilds the header and dropdown from the cache.
 */
package com.welrozo.im.module.workbench;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.simba.activity.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.simba.base.eventbus.SDEventManager;
import com.simba.base.utils.SDEmptyUtils;
import com.simba.base.utils.SDTextUtil;
import com.simba.base.utils.UCSLogUtils;
import com.thinksns.sociax.SNSClient;
import com.welrozo.contacts.UCSContacts;
import com.welrozo.im.UCSChat;
import com.welrozo.im.UCSChatApplication;
import com.welrozo.im.module.account.AccountInterface;
import com.welrozo.im.module.browser.bean.request.NavigateToRequest;
import com.welrozo.im.module.browser.fragment.MainBrowserFragment;
import com.welrozo.im.module.workbench.event.LoadEntDoneEvent;
import com.welrozo.im.module.workbench.presenter.WorkbenchPresenter;
import com.welrozo.im.sdk.communication.course.bean.contacts.response.enterprise.UCSUserEntersAndDeptsInfo;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorkbenchFragment extends MainBrowserFragment<WorkbenchPresenter> {

    public static WorkbenchFragment newInstance(NavigateToRequest navigateRequest) {
        WorkbenchFragment browserFragment = new WorkbenchFragment();
        browserFragment.setArguments(browserFragment.getInitBundle(navigateRequest, false, false));
        return browserFragment;
    }

    @Override protected void initPresenter() {
        // super runs first so that the WorkbenchPresenter assigned next is the presenter kept in
        // mPresenter.
        super.initPresenter();
        mPresenter = new WorkbenchPresenter(this, null);
    }

    @Override protected void initHeadView() {
        super.initHeadView();
        showHeaderTitleLeft(false);
        setWorkbench(true);
        // The title is filled after the base header is set up and marked as the workbench, because
        // initTitleUI overrides its text, arrow and click handler.
        initTitleUI();
    }

    @Override
    public void onDoubleClickTab() {
        reloadData();
    }

    /**
     * 设置头部企业名称
     */
    private void initTitleUI() {
        // With no cached result or an empty enterprise list, the header shows the application tab
        // name with no arrow and no click handler, and the stored selection is not read.
        if(UCSChat.getCurrentUserEnterListCache().getUCSUserEntersResult() == null
                || SDTextUtil.isEmptyList(UCSChat.getCurrentUserEnterListCache().getUCSUserEntersResult().getResult())) {
            setTvDirectionImg(0);
            setHeaderTitleOnClickListener(null);
            setHeaderTitleText(getString(R.string.tab_menu_application));
            return;
        }
        // The stored selection is copied into both this fragment and the shared cache so that row
        // highlighting and other readers of the cache agree.
        currentEnterId = UCSChat.getUCSChatSharePrefManager().getCurrentUserSelectEnterId(getContext());
        UCSChat.getCurrentUserEnterListCache().setCurrentEnterId(currentEnterId);
        String enterName = UCSChat.getUCSChatSharePrefManager().getCurrentUserSelectEnterName(getContext());
        if (!SDTextUtil.isEmpty(enterName)) {
            setHeaderTitleText(enterName);
        }
        // Only more than one enterprise makes the title a dropdown toggle: with three enterprises
        // a tap shows the list with the up arrow and a second tap hides it with the down arrow,
        // while one enterprise gets no arrow or handler.
        if (UCSChat.getCurrentUserEnterListCache().getUCSUserEntersResult().getResult().size() > 1) {
            setTvDirectionImg(R.drawable.i_icon_down);
            setHeaderTitleOnClickListener(view -> {
                if (mRVEnterprise.getVisibility() == View.GONE) {
                    setTvDirectionImg(R.drawable.i_icon_up);
                    mRVEnterprise.setVisibility(View.VISIBLE);
                } else {
                    setTvDirectionImg(R.drawable.i_icon_down);
                    mRVEnterprise.setVisibility(View.GONE);
                }
            });
        } else {
            setTvDirectionImg(0);
            setHeaderTitleOnClickListener(null);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        List<UCSUserEntersAndDeptsInfo> data = null;
        if (UCSChat.getCurrentUserEnterListCache().getUCSUserEntersResult() != null) {
            data = UCSChat.getCurrentUserEnterListCache().getUCSUserEntersResult().getResult();
        }
        mRVEnterprise.setLayoutManager(new LinearLayoutManager(getContext()));
        mRVEnterprise.setAdapter(new BaseQuickAdapter<UCSUserEntersAndDeptsInfo, BaseViewHolder>(R.layout.adapter_item_app_companys, data) {
            @Override
            protected void convert(BaseViewHolder helper, UCSUserEntersAndDeptsInfo item) {
                helper.setText(R.id.item_appCompany_tv, item.getEnterName());
                // Rows whose enterprise id equals currentEnterId get the theme colour and all
                // others grey, so notifyDataSetChanged after a selection moves the highlight.
                if (item.getEnterId() == currentEnterId) {
                    helper.setTextColor(R.id.item_appCompany_tv,
                            mContext.getResources().getColor(R.color.theme_text_color));
                } else {
                    helper.setTextColor(R.id.item_appCompany_tv, mContext.getResources().getColor(R.color.gray));
                }
                helper.itemView.setOnClickListener(view -> {
                    // Each tap closes the dropdown; the down arrow is restored only when there is
                    // more than one row, matching when initTitleUI shows an arrow at all.
                    if (getData().size() > 1) {
                        setTvDirectionImg(R.drawable.i_icon_down);
                    }
                    mRVEnterprise.setVisibility(View.GONE);
                    // Only the in-memory id and the cache change here, not shared preferences,
                    // which reloadData and initTitleUI read from.
                    currentEnterId = item.getEnterId();
                    UCSChat.getCurrentUserEnterListCache().setCurrentEnterId(item.getEnterId());
                    setHeaderTitleText(item.getEnterName());
                    mPresenter.load();
                    notifyDataSetChanged();
                });
            }
        });
    }

    /**
     * Runs on the main thread; as a sticky subscriber it can also receive a LoadEntDoneEvent
     * posted before registration in initListener.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoadEntDoneEvent event) {
        UCSLogUtils.d("LoadEntDoneEvent----onEventMainThread");
        reloadData();
    }

    /**
     * 当拉取公司列表更新后刷新数据
     */
    private void reloadData() {
        // Returns until initView has installed the BaseQuickAdapter, so calls arriving earlier do
        // nothing.
        if (mRVEnterprise.getAdapter() == null || !(mRVEnterprise.getAdapter() instanceof BaseQuickAdapter)) {
            return;
        }
        List<UCSUserEntersAndDeptsInfo> data = null;
        if (UCSChat.getCurrentUserEnterListCache().getUCSUserEntersResult() != null) {
            data = UCSChat.getCurrentUserEnterListCache().getUCSUserEntersResult().getResult();
        }
        if (data != null && data.size() > 1) {
            setTvDirectionImg(R.drawable.i_icon_down);
            setHeaderTitleOnClickListener(view -> {
                if (mRVEnterprise.getVisibility() == View.GONE) {
                    setTvDirectionImg(R.drawable.i_icon_up);
                    mRVEnterprise.setVisibility(View.VISIBLE);
                } else {
                    setTvDirectionImg(R.drawable.i_icon_down);
                    mRVEnterprise.setVisibility(View.GONE);
                }
            });
        } else {
            setTvDirectionImg(0);
            setHeaderTitleOnClickListener(null);
        }
        ((BaseQuickAdapter<UCSUserEntersAndDeptsInfo, BaseViewHolder>) mRVEnterprise.getAdapter()).setNewData(data);
        mRVEnterprise.setVisibility(View.GONE);
        currentEnterId = UCSChat.getUCSChatSharePrefManager().getCurrentUserSelectEnterId(getContext());
        UCSChat.getCurrentUserEnterListCache().setCurrentEnterId(currentEnterId);
        String selectEnterName = UCSChat.getUCSChatSharePrefManager().getCurrentUserSelectEnterName(getContext());
        setHeaderTitleText(selectEnterName);
        // When the adapter ends up with no rows, the title falls back to the application tab name,
        // overriding the stored name set just above.
        if (SDEmptyUtils.isEmpty(
                ((BaseQuickAdapter<UCSUserEntersAndDeptsInfo, BaseViewHolder>) mRVEnterprise.getAdapter()).getData())) {
            setTvDirectionImg(0);
            setHeaderTitleOnClickListener(null);
            setHeaderTitleText(getString(R.string.tab_menu_application));
        }
        mPresenter.load();
        initTitleUI();
    }

    @BindView(R.id.mRVEnterprise) RecyclerView mRVEnterprise;
    /**
     * Stays 0 until initTitleUI, reloadData or a row tap sets it; 0 is also what the enterprise
     * change observer writes to preferences.
     */
    int currentEnterId = 0;

    public int getCurrentEnterId() {
        return currentEnterId;
    }

    @Override public void initListener() {
        super.initListener();
        SDEventManager.register(this);
        // The observer is keyed by the class's simple name and acts only for
        // UCSContacts.ENTER_CHANGE_REASON.
        UCSContacts.getEnterObservable().registerObserver(getClass().getSimpleName(), (changeReaon, shareObj) -> {
            if (changeReaon == UCSContacts.ENTER_CHANGE_REASON) {
                // The stored selection is cleared to id 0 and an empty name before the enterprise
                // list is loaded again.
                UCSChat.getUCSChatSharePrefManager()
                        .setCurrentUserSelectEnterId(UCSChatApplication.getContext(), 0);
                UCSChat.getUCSChatSharePrefManager()
                        .setCurrentUserSelectEnterName(UCSChatApplication.getContext(), "");
                AccountInterface accountInterface = new AccountInterface();
                accountInterface.loadCurrentUserEnterIdList((isSuccess, code, result) -> {
                    // The callback ignores isSuccess and code: it always hands the cache's
                    // enterprise id list to SNSClient and calls reloadData.
                    SNSClient.getInstance().setSNSEnterIdList(UCSChatApplication.getInstance(),
                            UCSChat.getCurrentUserEnterListCache().getUserEnterIdList());
                    reloadData();
                });
            }
        });
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Pairs with SDEventManager.register in initListener, so the event subscription ends with
        // the fragment.
        SDEventManager.unregister(this);
    }
}
