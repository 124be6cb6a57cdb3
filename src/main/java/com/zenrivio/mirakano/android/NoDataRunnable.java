/*
 * Posts NoDataToastRunnable to TypeAnnounceActivity's UI thread, so the no-data notice can be
 * raised from any thread.
 */
package com.zenrivio.mirakano.android;

class NoDataRunnable implements Runnable {

    final TypeAnnounceActivity activity;

    NoDataRunnable(TypeAnnounceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.runOnUiThread(new NoDataToastRunnable(this));
    }
}
