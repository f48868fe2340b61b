package com.welrozo.im.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welrozo.im.module.browser.WebViewActivity;
import com.welrozo.im.module.scrawl.ScrawlActivity;

/**
 * Opens the app's screens.
 */
public class ActivityUtil {

    /**
     * Shows the page at url in the app's web view.
     */
    public static void toWebViewActivity(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(WebViewActivity.EXTRA_URL, url);
        context.startActivity(intent);
    }

    /**
     * Opens the drawing screen; its result carries the saved drawing's path.
     */
    public static void toScrawlActivity(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ScrawlActivity.class), requestCode);
    }
}
