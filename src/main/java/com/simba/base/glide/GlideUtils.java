package com.simba.base.glide;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.simba.base.utils.SDTextUtil;

/**
 * Image loading into ImageViews through Glide.
 */
public class GlideUtils {

    /** Size in pixels of the picture loadNickNameImage draws. */
    private static final int NICKNAME_IMAGE_SIZE = 120;

    public static void loadImage(ImageView imageView, @DrawableRes int resId) {
        Glide.with(imageView).load(resId).into(imageView);
    }

    /** The resource cut to a circle. */
    public static void loadCircleImage(ImageView imageView, @DrawableRes int resId) {
        Glide.with(imageView).load(resId).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    /** The picture at the url cut to a circle; the placeholder shows while loading and on failure. */
    public static void loadCircleImage(ImageView imageView, String url, @DrawableRes int placeholderResId) {
        Glide.with(imageView).load(url)
                .apply(RequestOptions.circleCropTransform().placeholder(placeholderResId).error(placeholderResId))
                .into(imageView);
    }

    /**
     * A circle in the background colour with the name's first character on it in the text colour;
     * the placeholder, cut to a circle, when the name is empty.
     */
    public static void loadNickNameImage(ImageView imageView, String name, @DrawableRes int placeholderResId,
                                         @ColorRes int bgColorRes, @ColorRes int textColorRes) {
        if (SDTextUtil.isEmpty(name)) {
            loadCircleImage(imageView, placeholderResId);
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(NICKNAME_IMAGE_SIZE, NICKNAME_IMAGE_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ContextCompat.getColor(imageView.getContext(), bgColorRes));
        canvas.drawCircle(NICKNAME_IMAGE_SIZE / 2f, NICKNAME_IMAGE_SIZE / 2f, NICKNAME_IMAGE_SIZE / 2f, paint);
        paint.setColor(ContextCompat.getColor(imageView.getContext(), textColorRes));
        paint.setTextSize(NICKNAME_IMAGE_SIZE * 0.45f);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        String text = name.substring(0, name.offsetByCodePoints(0, 1)).toUpperCase();
        canvas.drawText(text, NICKNAME_IMAGE_SIZE / 2f, NICKNAME_IMAGE_SIZE / 2f - (metrics.ascent + metrics.descent) / 2, paint);
        Glide.with(imageView).load(bitmap).into(imageView);
    }
}
