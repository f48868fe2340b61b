/*
 * Adapter that inflates view_share_file_item for each ShareFileBean and hands all row drawing to
 * ShareFileListItemViewHolder.bind.
 */
package com.welrozo.im.module.file.share.adapter;

import cn.simba.activity.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welrozo.im.bean.ShareFileBean;
import com.welrozo.im.module.file.share.holder.ShareFileListItemViewHolder;

import java.util.List;

public class ShareFileListAdapter extends BaseQuickAdapter<ShareFileBean, ShareFileListItemViewHolder> {

    public ShareFileListAdapter(List<ShareFileBean> data) {
        // Both fragments build it with null data and supply rows later through setNewData.
        super(R.layout.view_share_file_item, data);
    }

    @Override
    protected void convert(ShareFileListItemViewHolder holder, ShareFileBean item) {
        holder.bind(item);
    }
}
