/*
 * Runnable that can run on any thread and posts the progress-dialog check to the visit-log
 * activity's UI thread.
 */
package com.zenrivio.mirakano.android;

class VisitLogLoaderRunnable implements Runnable {
    final VisitLogActivity activity;

    VisitLogLoaderRunnable(VisitLogActivity visitLogActivity){activity = visitLogActivity;}

    @Override
    public void run() {
        activity.runOnUiThread(new VisitLogCheckRunnable(this));
    }
}
