/*
 * Shows each IconStateBean as an icon with a title, and hides the coming-soon badge on every item.
 * In slide mode each item is given a fixed width, so that four items share the width left after
 * two ivWidth margins.
 */
package com.welrozo.im.module.newteleconference.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.simba.activity.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welrozo.im.module.newteleconference.bean.showData.IconStateBean;

import java.util.List;

public class SlideIconAdapter extends BaseQuickAdapter<IconStateBean, BaseViewHolder> {
    private boolean slide;
    /**
     * Both widths stay 0 when the two-argument constructor is used, so with slide true the
     * computed item width is 0.
     */
    private int mWidth = 0;
    private int ivWidth = 0;

    public SlideIconAdapter(boolean slide, List<IconStateBean> data) {
        super(R.layout.item_slide_icon, data);
        this.slide = slide;
    }

    public SlideIconAdapter(boolean slide, List<IconStateBean> data, int mWidth, int ivWidth) {
        super(R.layout.item_slide_icon, data);
        this.slide = slide;
        this.mWidth = mWidth;
        this.ivWidth = ivWidth;
    }

    @Override
    protected void convert(BaseViewHolder holder, IconStateBean item) {
        LinearLayout ll_item = holder.getView(R.id.ll_item);
        if (slide) {
            ViewGroup.LayoutParams lp = ll_item.getLayoutParams();
            // Example: mWidth 1080 and ivWidth 40 give (1080 - 80) / 4 = 250. Integer division
            // drops any remainder.
            lp.width = (mWidth - 2 * ivWidth) / 4;
            ll_item.setLayoutParams(lp);
        }
        holder.setText(R.id.tv_item_slide_title, item.getText());
        holder.setImageResource(R.id.iv_item_icon, item.getBgId());
        ImageView iv_coming = holder.getView(R.id.iv_item_coming_soon);
        // INVISIBLE keeps the badge's space in the layout while never showing it.
        iv_coming.setVisibility(View.INVISIBLE);
    }
}
