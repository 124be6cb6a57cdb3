/*
 * Background step that posts RetryCheckUiRunnable to the main activity's UI thread so a progress
 * dialog is made visible.
 */
package com.zenrivio.mirakano.android;

class RetryCheckRunnable implements Runnable {
    final MainActivity activity;

    RetryCheckRunnable(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new RetryCheckUiRunnable(this));
    }
}
