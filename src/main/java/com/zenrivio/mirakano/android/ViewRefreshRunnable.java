/*
 * Background step that posts ViewRefreshUiRunnable to the main activity's UI thread.
 */
package com.zenrivio.mirakano.android;

class ViewRefreshRunnable implements Runnable {
    final MainActivity activity;

    ViewRefreshRunnable(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new ViewRefreshUiRunnable(this));
    }
}
