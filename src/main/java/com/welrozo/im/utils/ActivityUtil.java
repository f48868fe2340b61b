package com.welrozo.im.utils;

import android.content.Context;
import android.content.Intent;

import com.welrozo.im.module.browser.WebViewActivity;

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
}
