/*
 * Background step that posts ResetStateUiRunnable to the main activity's UI thread to bring the
 * screen back to tab 0.
 */
package com.zenrivio.mirakano.android;

class ResetStateRunnable implements Runnable {
    final MainActivity activity;

    ResetStateRunnable(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new ResetStateUiRunnable(this));
    }
}
