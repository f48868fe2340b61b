/*
 * Binds secret-chat messages to rows whose layout is the message's own view type. Tips and recall
 * rows stop after their own text, while text, voice and video rows then get the shared time label,
 * selection checkbox, read cover and remaining-time label. A long press on any of these views
 * turns multi-select on for every row and tells the base UI listener; from then on, taps toggle
 * the message in mMultipleSelectMap instead of playing, opening or reading it. Tapping a cover
 * outside multi-select hands the message to the presenter's readMsg and rebinds that row. Text
 * bodies are rebuilt into tappable spans on every bind.
 */
package com.welrozo.im.module.chat.secret.chat.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.simba.activity.R;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welrozo.im.UCSChat;
import com.welrozo.im.module.chat.bean.ChatIntent;
import com.welrozo.im.module.chat.bean.ChatMessage;
import com.welrozo.im.module.chat.dao.OnRefreshBaseUIListener;
import com.welrozo.im.module.chat.dao.OnRefreshGroupUIListener;
import com.welrozo.im.module.chat.secret.chat.presenter.SecretChatWindowPresenter;
import com.welrozo.im.module.chat.span.ATUserClickableSpan;
import com.welrozo.im.module.chat.span.ClickableMovementMethod;
import com.welrozo.im.module.chat.span.HttpURLSpan;
import com.welrozo.im.module.chat.span.ImageClickableSpan;
import com.welrozo.im.sdk.IResultReceiver;
import com.welrozo.im.sdk.communication.course.bean.message.UCSMessageRichText;
import com.welrozo.im.sdk.utils.UCSTextUtils;
import com.welrozo.im.utils.ActivityUtil;
import com.welrozo.im.utils.glide.RequestOAppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rows of the secret chat window; each message's view type is its row layout. An unread incoming
 * message shows only a cover until it is tapped; a read message shows the seconds it has left. A
 * long press starts multi-select, where a tap on a row selects it.
 */
public class SecretChatAdapter extends BaseQuickAdapter<ChatMessage, BaseViewHolder> {

    private static final Pattern URL_PATTERN = Pattern.compile("https?://\\S+");
    /** Longest side of a picture in a message, in dp. */
    private static final int IMAGE_MAX_DP = 160;

    /**
     * Only startMultiSelect sets this, and only to true; nothing in this class sets it back, so
     * whoever ends multi-select has to reset it and refresh the rows.
     */
    public boolean isShowMultiSelect = false;

    private final SecretChatWindowPresenter mPresenter;
    /**
     * ChatMessage does not override equals or hashCode, so selection is by object identity: a new
     * object for the same message id is not selected.
     */
    private final Set<ChatMessage> mMultipleSelectMap = new HashSet<>();
    private OnRefreshBaseUIListener mOnRefreshBaseUIListener;
    private OnRefreshGroupUIListener mOnRefreshGroupUIListener;

    /**
     * A secret chat has one peer, so the rows need nothing from the chat intent.
     */
    public SecretChatAdapter(ChatIntent chatIntent, SecretChatWindowPresenter presenter) {
        // The layout id 0 passed here is not used, because getItemLayoutId returns each row's view
        // type as its layout.
        super(0, null);
        mPresenter = presenter;
    }

    @Override
    protected int getDefItemViewType(int position) {
        return mData.get(position).getViewType();
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        // A view type must therefore be a layout id. Every layout other than the tips and recall
        // ones must also hold tv_time, cb_select and tv_rest_time, plus fl_message where it has
        // tv_read_cover, because convert looks them all up.
        return viewType;
    }

    public Set<ChatMessage> getMultipleSelectMap() {
        return mMultipleSelectMap;
    }

    /**
     * Whether a message with the same id is listed.
     */
    public boolean containMsg(ChatMessage chatMessage) {
        // Matches by id, not by object, so every listed message needs a non-null id since equals
        // is called on it. The check is linear in the number of rows.
        for (ChatMessage item : mData) {
            if (item.getMsgId().equals(chatMessage.getMsgId())) {
                return true;
            }
        }
        return false;
    }

    public void scrollToBottom() {
        getRecyclerView().scrollToPosition(getItemCount() - 1);
    }

    public void removeAll() {
        // The selection set is left as it is.
        mData.clear();
        notifyDataSetChanged();
    }

    public void setOnRefreshBaseUIListener(OnRefreshBaseUIListener onRefreshBaseUIListener) {
        mOnRefreshBaseUIListener = onRefreshBaseUIListener;
    }

    public void setOnRefreshGroupUIListener(OnRefreshGroupUIListener onRefreshGroupUIListener) {
        mOnRefreshGroupUIListener = onRefreshGroupUIListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatMessage item) {
        // Only the text, voice and video cases fall through to the shared part below; a view type
        // matching no case goes straight to it.
        switch (item.getViewType()) {
            case R.layout.secret_chatting_item_tips:
                return;
            case R.layout.chatting_item_to_recall:
                helper.setText(R.id.tv_recall, item.isFromMe() ? R.string.secret_chat_recall_me : R.string.secret_chat_recall_other);
                return;
            case R.layout.secret_chatting_item_from_text:
            case R.layout.secret_chatting_item_to_text:
                TextView content = helper.getView(R.id.tv_content);
                content.setText(buildRichText(content, item.getRichText()));
                content.setMovementMethod(ClickableMovementMethod.getInstance());
                // Long presses are set on the content, voice, video and cover views as well as on
                // the row, because a view with its own click handling takes the touch before the
                // row does.
                content.setOnLongClickListener(this::startMultiSelect);
                break;
            case R.layout.secret_chatting_item_from_audio:
            case R.layout.secret_chatting_item_to_audio:
                helper.setText(R.id.tv_audio, item.getDuration() + "\"");
                helper.setOnClickListener(R.id.tv_audio, v -> {
                    // In multi-select the tap only toggles the selection; otherwise the voice is
                    // downloaded and played.
                    if (!toggleSelect(helper, item)) {
                        playAudio(item.getFileUrl());
                    }
                });
                helper.getView(R.id.tv_audio).setOnLongClickListener(this::startMultiSelect);
                break;
            case R.layout.secret_chatting_item_from_video:
            case R.layout.secret_chatting_item_to_video:
                Glide.with(mContext).load(item.getFileUrl()).apply(RequestOAppUtils.getROChatImage()).into((ImageView) helper.getView(R.id.iv_video));
                helper.setText(R.id.tv_video_duration, item.getDuration() + "\"");
                helper.setOnClickListener(R.id.fl_video, v -> {
                    if (!toggleSelect(helper, item)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(item.getFileUrl()), "video/*");
                        mContext.startActivity(intent);
                    }
                });
                helper.getView(R.id.fl_video).setOnLongClickListener(this::startMultiSelect);
                break;
        }

        TextView time = helper.getView(R.id.tv_time);
        time.setVisibility(item.getShowTime() > 0 ? View.VISIBLE : View.GONE);
        // The value is treated as 16-digit microseconds, so dividing by 1000 gives the
        // milliseconds Date takes. A row with showTime 0 still gets its text; the label is only
        // hidden.
        time.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
                .format(new Date(UCSTextUtils.timeTo16LengthTime(item.getShowTime()) / 1000)));

        CheckBox select = helper.getView(R.id.cb_select);
        select.setVisibility(isShowMultiSelect ? View.VISIBLE : View.GONE);
        // Rebinding after each toggle or mode change keeps the checkbox in step with
        // mMultipleSelectMap.
        select.setChecked(mMultipleSelectMap.contains(item));
        // Outside multi-select, toggleSelect returns false without doing anything, so a tap on the
        // row then has no effect.
        helper.itemView.setOnClickListener(v -> toggleSelect(helper, item));
        helper.itemView.setOnLongClickListener(this::startMultiSelect);

        // Only incoming rows have a cover; until it is tapped the message itself stays hidden.
        View cover = helper.getView(R.id.tv_read_cover);
        if (cover != null) {
            boolean covered = !item.isRead();
            cover.setVisibility(covered ? View.VISIBLE : View.GONE);
            // Cover and message body are shown as opposites, keyed only on isRead.
            helper.getView(R.id.fl_message).setVisibility(covered ? View.GONE : View.VISIBLE);
            cover.setOnClickListener(v -> {
                if (!toggleSelect(helper, item)) {
                    mPresenter.readMsg(item);
                    // Rebinding the row right away shows whatever read state readMsg left on the
                    // item.
                    notifyItemChanged(helper.getAdapterPosition());
                }
            });
            cover.setOnLongClickListener(this::startMultiSelect);
        }
        // Shown on every read row, outgoing ones included; a restShowTime of 10 reads 10s.
        helper.getView(R.id.tv_rest_time).setVisibility(item.isRead() ? View.VISIBLE : View.GONE);
        helper.setText(R.id.tv_rest_time, item.getRestShowTime() + "s");
    }

    private boolean startMultiSelect(View view) {
        if (!isShowMultiSelect) {
            isShowMultiSelect = true;
            if (mOnRefreshBaseUIListener != null) {
                mOnRefreshBaseUIListener.onUIForward();
            }
            // Every row is rebound so that all checkboxes appear at once.
            notifyDataSetChanged();
        }
        // Returning true consumes the long press on every call, so no click follows it, even when
        // multi-select is already on.
        return true;
    }

    /**
     * In multi-select a tap selects or unselects the row instead of acting; returns whether it
     * did.
     */
    private boolean toggleSelect(BaseViewHolder helper, ChatMessage item) {
        if (!isShowMultiSelect) {
            return false;
        }
        // remove returns false when the item was not selected, and only then is it added, which
        // makes one call a toggle.
        if (!mMultipleSelectMap.remove(item)) {
            mMultipleSelectMap.add(item);
        }
        notifyItemChanged(helper.getAdapterPosition());
        return true;
    }

    /**
     * Text with its links, pictures and mentions as tappable spans: a link opens the web view, a
     * picture opens itself there, a mention posts an AtEvent.
     */
    private CharSequence buildRichText(TextView textView, UCSMessageRichText richText) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (UCSMessageRichText.Element element : richText.getElements()) {
            // Spans use builder offsets, so each element's positions are shifted by the length
            // built so far.
            int start = builder.length();
            switch (element.getType()) {
                case UCSMessageRichText.TYPE_TEXT:
                    builder.append(element.getText());
                    Matcher matcher = URL_PATTERN.matcher(element.getText());
                    while (matcher.find()) {
                        builder.setSpan(new HttpURLSpan(matcher.group()), start + matcher.start(), start + matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    break;
                case UCSMessageRichText.TYPE_IMAGE:
                    // Scaled down to fit IMAGE_MAX_DP on its longer side, never up.
                    float max = IMAGE_MAX_DP * mContext.getResources().getDisplayMetrics().density;
                    // At density 2, max is 320 px: a 640 by 480 picture gets scale 0.5 and becomes
                    // 320 by 240, while a 100 by 50 picture keeps scale 1.
                    float scale = Math.min(1f, max / Math.max(element.getWidth(), element.getHeight()));
                    // One object replacement character gives the image span a single character to
                    // cover.
                    builder.append("\uFFFC");
                    // The span is also given textView::invalidate as a callback, so it can make
                    // the text redraw.
                    builder.setSpan(new ImageClickableSpan(mContext, element.getUrl(),
                                    (int) (element.getWidth() * scale), (int) (element.getHeight() * scale),
                                    url -> ActivityUtil.toWebViewActivity(mContext, url), textView::invalidate),
                            start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                case UCSMessageRichText.TYPE_AT:
                    String at = "@" + element.getText();
                    builder.append(at);
                    // The whole "@name" is drawn as one picture, so it is laid out and tapped as
                    // one unit; the span also keeps the name and the user id.
                    builder.setSpan(new ATUserClickableSpan(textDrawable(textView, at), ImageSpan.ALIGN_BOTTOM, element.getText(), element.getUserId()),
                            start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
            }
        }
        return builder;
    }

    /**
     * The text drawn in the highlight colour with the view's font, as a drawable for an image
     * span.
     */
    private Drawable textDrawable(TextView textView, String text) {
        // This is a copy, so changing its colour leaves the view's own paint untouched.
        TextPaint paint = new TextPaint(textView.getPaint());
        paint.setColor(mContext.getResources().getColor(R.color.chat_highlight_text_color));
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        int width = (int) Math.ceil(paint.measureText(text));
        // Ascent is negative: with ascent -30 and descent 8 the bitmap is 38 high, and the text is
        // drawn on baseline 30.
        int height = metrics.descent - metrics.ascent;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);
        BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
        // ImageSpan sizes itself from the drawable's bounds, which are empty until set.
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }

    /**
     * Voice messages are fetched into the cache once, then played from there.
     */
    private void playAudio(String url) {
        UCSChat.getUCSAudioDownloadManager().download(url, new IResultReceiver<String>() {
            @Override
            public void complete(String path) {
                UCSChat.getUCSAudioPlayManager().play(path);
            }

            @Override
            public void onException(Throwable throwable) {
                // A failed download is only logged; nothing is played and the user is not told.
                throwable.printStackTrace();
            }
        });
    }
}
