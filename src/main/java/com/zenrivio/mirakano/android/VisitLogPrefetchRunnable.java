/*
 * Thread body that only moves to the visit-log activity's UI thread, where VisitLogNotifyRunnable
 * refreshes the list.
 */
package com.zenrivio.mirakano.android;

class VisitLogPrefetchRunnable implements Runnable {
    final VisitLogPageCallback callback;

    VisitLogPrefetchRunnable(VisitLogPageCallback visitLogPageCallback){callback = visitLogPageCallback;}

    @Override
    public void run() {
        callback.activity.runOnUiThread(new VisitLogNotifyRunnable(this));
    }
}
