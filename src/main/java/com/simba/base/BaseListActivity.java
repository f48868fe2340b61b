/*
 * Template for a choice screen: subclasses give the title resource, the text of each item and what
 * a choice does. initView builds a header whose left button finishes the screen, and a vertical
 * RecyclerView whose adapter renders rows through getText and passes tapped items to onChoose. The
 * adapter starts with no data, so rows show only once a subclass gives data to mAdapter.
 */
package com.simba.base;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.simba.base.widget.HeaderView;

import cn.simba.activity.R;

/**
 * A screen that lists items as rows of text under a header with a back button; a tap on a row
 * chooses it.
 */
public abstract class BaseListActivity<T> extends BaseActivity {

    /**
     * Created in initView, so it is null until the base onCreate reaches that step; subclasses can
     * load items into it from initData, which runs afterwards.
     */
    protected BaseQuickAdapter<T, BaseViewHolder> mAdapter;

    protected abstract int getTitleRes();

    protected abstract String getText(T item);

    protected abstract void onChoose(T item);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_header_list;
    }

    @Override
    protected void initPresenter() {
    }

    /**
     * Only the left back button and the title show, and the right buttons stay hidden, so their
     * callbacks are left empty.
     */
    @Override
    protected void initView() {
        ((HeaderView) findViewById(R.id.mHeaderView))
                .setHeaderLeftIcon(com.welrozo.voip.R.drawable.icon_back_bg)
                .setHeaderTitleText(getTitleRes())
                .initShowView(true, false, false, false)
                .setChildClickListener(new HeaderView.OnChildClickListener() {
                    @Override
                    public void onLeft() {
                        finish();
                    }

                    @Override
                    public void onRight1() {
                    }

                    @Override
                    public void onRight2() {
                    }
                });
        RecyclerView list = findViewById(R.id.mRVList);
        list.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_text_row, null) {
            @Override
            protected void convert(BaseViewHolder helper, T item) {
                helper.setText(R.id.mTvItemText, getText(item));
            }
        };
        // The item is looked up by position at tap time, so it matches the adapter's current data.
        mAdapter.setOnItemClickListener((adapter, view, position) -> onChoose(mAdapter.getItem(position)));
        list.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
    }
}
