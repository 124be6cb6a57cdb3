/*
 * Background step that posts ReloadUiRunnable to the activity's UI thread, where view changes are
 * allowed.
 */
package com.zenrivio.mirakano.android;

class ReloadRunnable implements Runnable {
    final ReloadCallback owner;

    ReloadRunnable(ReloadCallback callback) {
        owner = callback;
    }

    @Override
    public void run() {
        owner.activity.runOnUiThread(new ReloadUiRunnable(this));
    }
}
