package com.welrozo.im.utils.glide;

import cn.simba.activity.R;

import com.bumptech.glide.request.RequestOptions;

/**
 * The app's shared Glide request options.
 */
public class RequestOAppUtils {

    /**
     * Chat pictures: the default picture while loading, the failure picture when loading fails.
     */
    public static RequestOptions getROChatImage() {
        return new RequestOptions().placeholder(R.drawable.icon_chat_image_default).error(R.drawable.pic_fail_layer);
    }
}
