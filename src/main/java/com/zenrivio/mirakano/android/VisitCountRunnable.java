/*
 * Posts VisitCountUiRunnable to MainActivity's UI thread, so the visit badge can be updated from
 * any thread.
 */
package com.zenrivio.mirakano.android;

class VisitCountRunnable implements Runnable {

    final MainActivity activity;

    VisitCountRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.runOnUiThread(new VisitCountUiRunnable(this));
    }
}
