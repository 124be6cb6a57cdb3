/*
 * Posts TypeCountUiRunnable to MainActivity's UI thread, so the type badge can be updated from any
 * thread.
 */
package com.zenrivio.mirakano.android;

class TypeCountRunnable implements Runnable {

    final MainActivity activity;

    TypeCountRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.runOnUiThread(new TypeCountUiRunnable(this));
    }
}
