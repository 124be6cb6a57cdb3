/*
 * Retry button handler that requests the page numbered columnCount again; TypeListRefreshRunnable
 * advances that counter only after a page has loaded.
 */
package com.zenrivio.mirakano.android;

import android.view.View;

class TypeAnnounceRetryListener implements View.OnClickListener {

    final TypeAnnounceActivity activity;

    TypeAnnounceRetryListener(TypeAnnounceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadMore(activity.columnCount);
    }
}
