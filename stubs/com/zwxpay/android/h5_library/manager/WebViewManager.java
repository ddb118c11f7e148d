/*
 * Billing stand-in for the zwx H5 pay library (com.zwxpay.android.h5_library.manager), which no
 * registry serves: it opens the H5 pay page in the device's browser.
 */
package com.zwxpay.android.h5_library.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class WebViewManager {
    private Activity activity;

    public WebViewManager(Activity activity, boolean showLoading) {
        this.activity = activity;
    }

    public void showWebView(String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
