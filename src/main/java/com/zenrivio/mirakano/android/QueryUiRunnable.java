/*
 * Runs on the UI thread and asks the main activity to refresh its visit badge.
 */
package com.zenrivio.mirakano.android;

class QueryUiRunnable implements Runnable {
    final QueryRunnable owner;

    QueryUiRunnable(QueryRunnable runnable) {
        owner = runnable;
    }

    @Override
    public void run() {
        owner.owner.activity.refreshVisitBadge();
    }
}
