/*
 * Runs on the UI thread and asks the main activity to refresh its visit badge.
 */
package com.zenrivio.mirakano.android;

class SearchUiRunnable implements Runnable {
    final SearchRunnable owner;

    SearchUiRunnable(SearchRunnable runnable) {
        owner = runnable;
    }

    @Override
    public void run() {
        owner.owner.activity.refreshVisitBadge();
    }
}
