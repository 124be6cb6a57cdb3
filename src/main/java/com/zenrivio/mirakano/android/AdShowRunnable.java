/*
 * Runs on a background thread and passes the interstitial display to the main activity's UI thread
 * through AdShowUiRunnable.
 */
package com.zenrivio.mirakano.android;

class AdShowRunnable implements Runnable {
    final MainActivity activity;

    AdShowRunnable(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new AdShowUiRunnable(this));
    }
}
