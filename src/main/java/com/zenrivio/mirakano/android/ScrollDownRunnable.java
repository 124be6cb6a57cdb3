/*
 * Runnable that scrolls the detail page's scroll view to its bottom. It touches views, so it has
 * to run on the UI thread.
 */
package com.zenrivio.mirakano.android;

import android.widget.ScrollView;

class ScrollDownRunnable implements Runnable {
    final UserDetailPageActivity activity;

    ScrollDownRunnable(UserDetailPageActivity userDetailPageActivity){activity = userDetailPageActivity;}

    @Override
    public void run() {
        activity.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }
}
