/*
 * Posts the no-update toast to the visit-log activity's UI thread, so this runnable can be run
 * from any thread.
 */
package com.zenrivio.mirakano.android;

class VisitLogToastRunnable implements Runnable {
    final VisitLogActivity activity;

    VisitLogToastRunnable(VisitLogActivity visitLogActivity){activity = visitLogActivity;}

    @Override
    public void run() {
        activity.runOnUiThread(new NoUpdateToastRunnable(this));
    }
}
