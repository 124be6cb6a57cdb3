/*
 * Runs on the UI thread after a page with data arrives. It refreshes the visit list and raises
 * columns by one, and the refresh button passes columns to requestVisits.
 */
package com.zenrivio.mirakano.android;

class VisitLogNotifyRunnable implements Runnable {
    final VisitLogPrefetchRunnable parent;

    VisitLogNotifyRunnable(VisitLogPrefetchRunnable visitLogPrefetchRunnable){parent = visitLogPrefetchRunnable;}

    @Override
    public void run() {
        parent.callback.activity.visitAdapter.notifyDataSetChanged();
        parent.callback.activity.columns++;
    }
}
