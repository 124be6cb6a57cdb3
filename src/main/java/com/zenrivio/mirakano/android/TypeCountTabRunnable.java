/*
 * Posts TypeCountTabUiRunnable to MainActivity's UI thread, so the tab's type badge can be updated
 * from any thread.
 */
package com.zenrivio.mirakano.android;

class TypeCountTabRunnable implements Runnable {

    final MainActivity activity;

    TypeCountTabRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.runOnUiThread(new TypeCountTabUiRunnable(this));
    }
}
