/*
 * Opens MirakanoUtil's current target URL in a viewing app when a thumbnail-grid view is clicked,
 * using the adapter's activity to start the intent.
 */
package com.zenrivio.mirakano.android;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class UrlClickListener implements View.OnClickListener {
    final ThumbnailGridAdapter host;

    UrlClickListener(ThumbnailGridAdapter host) {
        this.host = host;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        String url = MirakanoUtil.currentInstance().getTargetUrl();
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        this.host.activity.startActivity(intent);
    }
}
