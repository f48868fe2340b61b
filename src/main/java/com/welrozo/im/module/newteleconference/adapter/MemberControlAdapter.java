/*
 * Binds each string of a list to a row through BaseQuickAdapter, setting it as the row's text and
 * choosing a rounded background from the row's position, so the rows read as one grouped block.
 */
package com.welrozo.im.module.newteleconference.adapter;

import cn.simba.activity.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MemberControlAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public MemberControlAdapter(List<String> data) {
        super(R.layout.tm_item_choosenum, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

        // Position comes from the row, so duplicate strings each take their own background.
        int index = helper.getAdapterPosition();
        int itemCount = getItemCount();
        // A single row is both first and last. It is checked before index 0, so it takes the
        // bottom background and never the top one.
        if (itemCount == 1) {
            helper.setBackgroundRes(R.id.tm_itemchoosenum_ll_bg, com.welrozo.voip.R.drawable.x_itembottom_bg);
        } else if (index == 0) {//第一个
            helper.setBackgroundRes(R.id.tm_itemchoosenum_ll_bg, com.welrozo.voip.R.drawable.x_itemtop_bg);
        } else if (index == itemCount - 1) {//最后一个
            helper.setBackgroundRes(R.id.tm_itemchoosenum_ll_bg, com.welrozo.voip.R.drawable.x_itembottom_bg);
        } else {
            helper.setBackgroundRes(R.id.tm_itemchoosenum_ll_bg, com.welrozo.voip.R.drawable.x_itemmiddle_bg);
        }

        helper.setText(R.id.tm_itemchoosenum_tv_num, item);
    }
}
