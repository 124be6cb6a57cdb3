/*
 * Posts VisitCountTabUiRunnable to MainActivity's UI thread, so the tab's visit badge can be
 * updated from any thread.
 */
package com.zenrivio.mirakano.android;

class VisitCountTabRunnable implements Runnable {

    final MainActivity activity;

    VisitCountTabRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.runOnUiThread(new VisitCountTabUiRunnable(this));
    }
}
