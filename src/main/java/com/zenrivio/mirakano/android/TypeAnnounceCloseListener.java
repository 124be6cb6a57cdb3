/*
 * Click handler that finishes TypeAnnounceActivity, closing that screen the same way
 * PhotoViewerCloseListener closes the photo viewer.
 */
package com.zenrivio.mirakano.android;

import android.view.View;

class TypeAnnounceCloseListener implements View.OnClickListener {

    final TypeAnnounceActivity activity;

    TypeAnnounceCloseListener(TypeAnnounceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
