/*
 * An inline image span that shows a placeholder at a fixed width and height and swaps in the
 * picture Glide loads from a URL; a URL ending in .gif is loaded as a GIF. getDrawable starts the
 * load. When the picture arrives, setDrawable writes it into the private fields of ImageSpan and
 * DynamicDrawableSpan by reflection and then notifies the load listener. getSize reserves the
 * given size, and a click passes the URL to the click listener.
 */
package com.welrozo.im.module.chat.span;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.simba.activity.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.welrozo.im.utils.glide.RequestOAppUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class ImageClickableSpan extends ClickableImageSpan {
    private ImageClickListener mImageClickListener;
    private ImageLoadCompleteListener mImageLoadCompleteListener;
    private Context mContext;
    private String url;
    /**
     * Width and height are the bounds given to every drawable this span shows: placeholder,
     * failure image and loaded picture.
     */
    private int mWidth = 0;
    private int mHeight = 0;

    public ImageClickableSpan(Context context, String url, int width, int height, ImageClickListener imageClickListener, ImageLoadCompleteListener imageLoadCompleteListener) {
        super(context.getResources().getDrawable(R.drawable.icon_chat_image_default), ALIGN_BASELINE);
        mContext = context;
        this.url = url;
        this.mWidth = width;
        this.mHeight = height;
        this.mImageClickListener = imageClickListener;
        this.mImageLoadCompleteListener = imageLoadCompleteListener;
        Drawable drawable = getDrawable();
        // super.getDrawable returns the placeholder here, since url is already set and the
        // override starts a load before returning it.
        drawable.setBounds(0, 0, mWidth, mHeight);
    }

    @Override
    public Drawable getDrawable() {
        // TextUtils.isEmpty covers both null and "". Either case returns a new failure image at
        // the given size on each call, and no load is started.
        if (!TextUtils.isEmpty(url)) {
            RequestOptions ro = RequestOAppUtils.getROChatImage().override(mWidth, mHeight);
            // The suffix check ignores case, so "A.GIF" and "a.gif" both load as GIF.
            if (url.toLowerCase().endsWith(".gif")) {
                Glide.with(mContext)
                        .asGif()
                        .load(url)
                        .apply(ro)
                        .into(new SimpleTarget<GifDrawable>() {
                            @Override
                            public void onResourceReady(@NonNull GifDrawable resource, @Nullable Transition<? super GifDrawable> transition) {
                                setDrawable(resource);
                            }
                        });
            } else {
                Glide.with(mContext).asDrawable()
                        .load(url)
                        .apply(ro)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                setDrawable(resource);
                            }
                        });
            }
        } else {
            Drawable failure = mContext.getResources().getDrawable(R.drawable.pic_fail_layer);
            failure.setBounds(0, 0, mWidth, mHeight);
            return failure;
        }
        // This returns whatever the span holds now: the placeholder until setDrawable has stored a
        // loaded picture.
        return super.getDrawable();
    }

    /**
     * 利用反射 替换ImageSpan中的真实显示的Drawable {@link #getDrawable()}
     *
     * @param drawable 等待替换为的Drawable
     */
    public void setDrawable(Drawable drawable) {
        // The loaded picture is given the span's size, whatever its own size, so the layout from
        // getSize stays valid.
        drawable.setBounds(0, 0, mWidth, mHeight);
        try {

            Field mDrawable = ImageSpan.class.getDeclaredField("mDrawable");
            mDrawable.setAccessible(true);
            mDrawable.set(this, null);//清空原有的
            mDrawable.set(this, drawable);//设置新图

            // Pointing the cached reference at the new drawable makes the next draw use it without
            // calling getDrawable, which would start another load.
            Field mDrawableRef = DynamicDrawableSpan.class.getDeclaredField("mDrawableRef");
            mDrawableRef.setAccessible(true);
            mDrawableRef.set(this, new WeakReference<>(drawable));
            // The listener is told only after both fields hold the new picture. If reflection
            // throws, it is never called and the placeholder stays.
            if (mImageLoadCompleteListener != null) {
                mImageLoadCompleteListener.onComplete();
            }
            drawable.setCallback(null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     * see {@link ImageSpan}  ImageSpan.getSize()
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            final Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // baseLineX is top minus ascent, the extra room the font keeps above its ascent. It is
            // zero or negative.
            float baseLineX = fontMetrics.top - fontMetrics.ascent;

            if (mVerticalAlignment != ALIGN_BASELINE) {

                // Outside baseline alignment, the image bottom sits on the descent. Example:
                // descent 8 and height 60 give ascent -52. With top -40 and ascent -35, top
                // becomes -57.
                float v = fontMetrics.descent - mHeight;
                fm.ascent = (int) v;
                fm.top = (int) (v + baseLineX);
            } else {
                // With baseline alignment, the image sits on the baseline. Example: height 60
                // gives ascent -60, and the same font gives top -65.
                fm.ascent = -mHeight;
                fm.top = (int) (fm.ascent + baseLineX);
            }
        }
        // The reserved width is always mWidth, whatever drawable is shown.
        return mWidth;
    }

    @Override
    public void onClick(View widget) {
        if (mImageClickListener != null) {
            mImageClickListener.onClick(url);
        }
    }

    public interface ImageClickListener {
        void onClick(String imgUrl);
    }

    public interface ImageLoadCompleteListener {
        void onComplete();
    }
}
