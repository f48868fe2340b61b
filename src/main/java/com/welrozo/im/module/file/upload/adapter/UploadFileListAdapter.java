/*
 * Displays upload rows from a list of UploadFileBean, inflating view_upload_file_item for each and
 * using UploadFileListItemViewHolder rows; convert hands each bean to the holder's bind, which
 * does all the drawing.
 */
package com.welrozo.im.module.file.upload.adapter;

import cn.simba.activity.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welrozo.im.module.file.bean.UploadFileBean;
import com.welrozo.im.module.file.upload.holder.UploadFileListItemViewHolder;

import java.util.List;

public class UploadFileListAdapter extends BaseQuickAdapter<UploadFileBean, UploadFileListItemViewHolder> {

    public UploadFileListAdapter(List<UploadFileBean> list) {
        super(R.layout.view_upload_file_item ,list);
    }


    @Override
    protected void convert(UploadFileListItemViewHolder helper, UploadFileBean item) {
        helper.bind(item);
    }
}
