/*
 * Hosts one ScrawlView that records every touch into a single path. The save button renders the
 * view into a bitmap of its size, writes it as a PNG under the app's files dir and finishes with
 * the absolute path. A failed write shows the error in a toast and keeps the screen open.
 */
package com.welrozo.im.module.scrawl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.simba.base.BaseActivity;
import com.simba.base.utils.SDToastUtils;

import java.io.File;
import java.io.FileOutputStream;

import cn.simba.activity.R;

/**
 * Draws with a finger; saving writes the drawing as a PNG and returns its path.
 */
public class ScrawlActivity extends BaseActivity {

    public static final String RESULT_PATH = "scrawl_path";

    private ScrawlView mScrawlView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scrawl;
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        setSwipeBackEnable(false);
        mScrawlView = new ScrawlView(this);
        ((FrameLayout) findViewById(R.id.fl_scrawl)).addView(mScrawlView);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        findViewById(R.id.btn_scrawl_save).setOnClickListener(v -> save());
    }

    private void save() {
        // Sized to the view as laid out; the view must be measured first, because a zero width or
        // height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(mScrawlView.getWidth(), mScrawlView.getHeight(), Bitmap.Config.ARGB_8888);
        // draw paints the white background too, so the PNG is opaque rather than transparent.
        mScrawlView.draw(new Canvas(bitmap));
        // A millisecond timestamp names the file, so each save writes a new one under
        // files/scrawl.
        File file = new File(new File(getFilesDir(), "scrawl"), "SCRAWL_" + System.currentTimeMillis() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            SDToastUtils.showLongToast(e.getMessage());
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(RESULT_PATH, file.getAbsolutePath()));
        finish();
    }

    private static class ScrawlView extends View {

        /**
         * Holds all strokes of the session; nothing clears it.
         */
        private final Path mPath = new Path();
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ScrawlView(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            mPaint.setColor(Color.BLACK);
            mPaint.setStyle(Paint.Style.STROKE);
            // Six density-independent pixels, for example 12 pixels at density 2.
            mPaint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // A down starts a new subpath so strokes stay apart; every other action, whether move,
            // up or cancel, extends the current one.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mPath.moveTo(event.getX(), event.getY());
            } else {
                mPath.lineTo(event.getX(), event.getY());
            }
            invalidate();
            // Consuming the down is what makes the view receive the moves that follow it.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(mPath, mPaint);
        }
    }
}
