/*
 * Builds the ordered tile list once in the constructor from the session type, then pages it: each
 * page is a RecyclerView grid over a slice of the list, created on demand and removed when the
 * pager drops it. Taps map the grid index through the page slice and go to whichever listener is
 * set at that moment. The list is not changed after construction, so page counts and slices stay
 * stable.
 */
package com.welrozo.im.module.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import cn.simba.activity.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welrozo.im.module.chat.bean.ChatFunctionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of function tiles, eight to a page in four columns. The tiles depend on the session type:
 * -1 the secret chat (photo and camera only), 1 a single chat, 2 a group, 4 the user's own
 * session.
 */
public class ChatFunctionsPagerAdapter extends PagerAdapter {

    private static final int COLUMNS = 4;
    private static final int PAGE_SIZE = 8;

    private final Context mContext;
    private final List<ChatFunctionBean> mFunctions = new ArrayList<>();
    private OnItemChildClickListener mOnItemChildClickListener;

    public interface OnItemChildClickListener {
        void onItemChildClick(ChatFunctionBean functionBean);
    }

    public ChatFunctionsPagerAdapter(Context context, int sessionType) {
        mContext = context;
        // Photo and camera come first for every session type, and because of the early return they
        // are all the secret chat (-1) gets.
        add(R.drawable.icon_photo_bg, R.string.chat_function_photo);
        add(R.drawable.icon_camera_bg, R.string.chat_function_camera);
        if (sessionType == -1) {
            return;
        }
        // Tile order, checked case by case: type 1 gets 10 tiles (photo, camera, voice call, video
        // call, file, location, secret chat, scrawl, card, collection), type 2 gets 8 with meeting
        // after location, and 4 or any other value gets the 7 shared ones.
        if (sessionType == 1) {
            add(R.drawable.icon_sent_phone_bg, R.string.chat_function_voice_call);
            add(R.drawable.icon_shortvideo_bg, R.string.chat_function_video_call);
        }
        add(R.drawable.icon_sendfile_bg, R.string.chat_function_file);
        add(R.drawable.icon_local_bg, R.string.chat_function_location);
        if (sessionType == 1) {
            add(R.mipmap.ct_table_sent_secretchat, R.string.chat_function_secret_chat);
        }
        if (sessionType == 2) {
            add(R.drawable.icon_meeting_bg, R.string.chat_function_meeting);
        }
        add(R.drawable.icon_scrawll_bg, R.string.chat_function_scrawl);
        add(R.drawable.icon_send_card, R.string.chat_function_card);
        add(R.drawable.icon_collection, R.string.chat_function_collection);
    }

    private void add(int imgResId, int titleResId) {
        // Titles are resolved to strings now, so they follow the context's locale at construction
        // time.
        mFunctions.add(new ChatFunctionBean(imgResId, mContext.getString(titleResId)));
    }

    /**
     * The listener is read at tap time, so one set after the pages were built still gets taps.
     */
    public void setOnItemChildClickListener(OnItemChildClickListener onItemChildClickListener) {
        mOnItemChildClickListener = onItemChildClickListener;
    }

    @Override
    public int getCount() {
        // The ten tiles of a single chat give (10 + 7) / 8 = 2 pages, the second holding two; 8, 7
        // or 2 tiles give one page.
        return (mFunctions.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // For page 1 of a single chat this is subList(8, min(10, 16)), the last two tiles.
        List<ChatFunctionBean> page = mFunctions.subList(position * PAGE_SIZE,
                Math.min(mFunctions.size(), (position + 1) * PAGE_SIZE));
        BaseQuickAdapter<ChatFunctionBean, BaseViewHolder> adapter =
                new BaseQuickAdapter<ChatFunctionBean, BaseViewHolder>(R.layout.item_chat_function, page) {
                    @Override
                    protected void convert(BaseViewHolder helper, ChatFunctionBean item) {
                        helper.setImageResource(R.id.iv_function_icon, item.mImgResId);
                        helper.setText(R.id.tv_function_title, item.mTitle);
                    }
                };
        adapter.setOnItemClickListener((a, view, index) -> {
            if (mOnItemChildClickListener != null) {
                // The listener receives the bean itself, so callers tell tiles apart by its
                // fields.
                mOnItemChildClickListener.onItemChildClick(page.get(index));
            }
        });
        RecyclerView grid = new RecyclerView(mContext);
        grid.setLayoutManager(new GridLayoutManager(mContext, COLUMNS));
        grid.setAdapter(adapter);
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
