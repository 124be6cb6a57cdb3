/*
 * Background step that posts RetryUiRunnable to the activity's UI thread, where view changes are
 * allowed.
 */
package com.zenrivio.mirakano.android;

class RetryRunnable implements Runnable {
    final RetryCallback owner;

    RetryRunnable(RetryCallback callback) {
        owner = callback;
    }

    @Override
    public void run() {
        owner.activity.runOnUiThread(new RetryUiRunnable(this));
    }
}
