/*
 * Splits one emoji set into pages of PAGE_SIZE and builds each page as a RecyclerView grid of
 * COLUMNS columns when the pager asks for it, removing the grid when the pager drops it. Each
 * page's click handler maps a grid index back to the emoji through that page's slice and forwards
 * it to the listener field as it is at tap time.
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

import java.util.Arrays;
import java.util.List;

/**
 * Pages of emoji, three rows of seven to a page. A tap reports the emoji's text.
 */
public class ChatEmojiPagerAdapter extends PagerAdapter {

    private static final int COLUMNS = 7;
    /**
     * Three rows of COLUMNS; with the 42 emoji of set 0 this gives two full pages.
     */
    private static final int PAGE_SIZE = 21;

    /** The emoji sets, chosen by the constructor's type; 0 is the only one. */
    private static final String[][] EMOJI_SETS = {{
            "😀", "😁", "😂", "😃", "😄", "😅", "😆",
            "😉", "😊", "😋", "😎", "😍", "😘", "😗",
            "🙂", "🤗", "🤔", "😐", "😑", "😶", "🙄",
            "😏", "😣", "😥", "😮", "😯", "😪", "😫",
            "😴", "😌", "😛", "😜", "😝", "😒", "😓",
            "👍", "👎", "👏", "🙏", "💪", "🌹", "❤"
    }};

    private final Context mContext;
    private final List<String> mEmojis;
    private OnItemChildClickListener mOnItemChildClickListener;

    public interface OnItemChildClickListener {
        void onItemChildClick(String emoji);
    }

    public ChatEmojiPagerAdapter(Context context, int emojiType) {
        mContext = context;
        // emojiType indexes EMOJI_SETS directly, so only 0 is valid; any other value throws
        // ArrayIndexOutOfBoundsException.
        mEmojis = Arrays.asList(EMOJI_SETS[emojiType]);
    }

    /**
     * The listener is read at tap time; null makes taps do nothing.
     */
    public void setOnItemChildClickListener(OnItemChildClickListener onItemChildClickListener) {
        mOnItemChildClickListener = onItemChildClickListener;
    }

    @Override
    public int getCount() {
        // Ceiling division: 42 emoji give (42 + 20) / 21 = 2 pages, 43 would give 3, and an empty
        // set gives 0.
        return (mEmojis.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Page 1 covers indices 21 to 41 through subList(21, min(42, 42)); the min keeps a short
        // last page inside the list.
        List<String> page = mEmojis.subList(position * PAGE_SIZE,
                Math.min(mEmojis.size(), (position + 1) * PAGE_SIZE));
        BaseQuickAdapter<String, BaseViewHolder> adapter =
                new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_chat_emoji, page) {
                    @Override
                    protected void convert(BaseViewHolder helper, String item) {
                        helper.setText(R.id.tv_emoji, item);
                    }
                };
        adapter.setOnItemClickListener((a, view, index) -> {
            if (mOnItemChildClickListener != null) {
                // index is the position within this page's grid, so page.get turns it back into
                // the emoji.
                mOnItemChildClickListener.onItemChildClick(page.get(index));
            }
        });
        RecyclerView grid = new RecyclerView(mContext);
        grid.setLayoutManager(new GridLayoutManager(mContext, COLUMNS));
        grid.setAdapter(adapter);
        container.addView(grid);
        // The grid itself is the page key, which isViewFromObject matches by identity and
        // destroyItem removes.
        return grid;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
