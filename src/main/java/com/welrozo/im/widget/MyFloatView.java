/*
 * createView keeps at most one overlay view, in the static sView. It adds the view to the window
 * manager through the application context and registers it on EventBus. destroyView undoes both
 * and clears sView. A tap and a DestroyFloatViewEvent both end in destroyView, so every way out
 * goes through the same cleanup.
 */
package com.welrozo.im.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatImageView;

import cn.simba.activity.R;

import com.welrozo.im.UCSChatApplication;
import com.welrozo.im.module.newteleconference.event.DialogEvent.DestroyFloatViewEvent;
import com.welrozo.im.module.newteleconference.manager.TmActivityUtil;
import com.welrozo.im.module.newteleconference.ui.NewConferenceMainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Floating window over other apps while a conference runs in the background. A tap removes it and
 * returns to the conference screen attached to the conference; it also goes away when the
 * conference ends (DestroyFloatViewEvent).
 */
public class MyFloatView extends AppCompatImageView {

    /**
     * This holds the shown view, or null. It is the only reference used to remove the window and
     * to unregister the view, so losing it would leave the overlay on screen.
     */
    private static MyFloatView sView;

    private MyFloatView(Context context, String tmId) {
        super(context);
        setImageResource(R.drawable.float_conference);
        setOnClickListener(v -> {
            // The view removes itself before navigating, so the conference screen opens with no
            // overlay above it.
            destroyView();
            TmActivityUtil.toNewConferenceMainActivity(getContext(), NewConferenceMainActivity.FROMMEETING, tmId);
        });
    }

    /**
     * Shows the window for the conference tmId, in place of one shown before.
     */
    public static void createView(String tmId) {
        // Clearing any earlier view first keeps the old window from being left on screen with no
        // reference to remove it.
        destroyView();
        Context context = UCSChatApplication.getContext();
        // Windows drawn over other apps must use TYPE_APPLICATION_OVERLAY from API 26 (O) on,
        // while older versions use TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // FLAG_NOT_FOCUSABLE leaves key input to the windows below, so the overlay does not block
        // typing in other apps.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.END;
        sView = new MyFloatView(context, tmId);
        windowManager().addView(sView, params);
        EventBus.getDefault().register(sView);
    }

    public static void destroyView() {
        if (sView != null) {
            EventBus.getDefault().unregister(sView);
            windowManager().removeView(sView);
            sView = null;
        }
    }

    private static WindowManager windowManager() {
        return (WindowManager) UCSChatApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * The event is delivered on the main thread, the thread that added the window and must remove
     * it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DestroyFloatViewEvent event) {
        destroyView();
    }
}
