/*
 * Click handler that finishes PhotoViewerActivity, which closes the photo viewer and returns to
 * the screen below it.
 */
package com.zenrivio.mirakano.android;

import android.view.View;

class PhotoViewerCloseListener implements View.OnClickListener {

    final PhotoViewerActivity activity;

    PhotoViewerCloseListener(PhotoViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
