/*
 * Background step that posts SubmitUiRunnable to the main activity's UI thread.
 */
package com.zenrivio.mirakano.android;

class SubmitRunnable implements Runnable {
    final SubmitCallback owner;

    SubmitRunnable(SubmitCallback callback) {
        owner = callback;
    }

    @Override
    public void run() {
        owner.activity.runOnUiThread(new SubmitUiRunnable(this));
    }
}
