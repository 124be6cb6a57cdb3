/*
 * Background step that posts ResumeCheckUiRunnable to the main activity's UI thread so a progress
 * dialog is made visible.
 */
package com.zenrivio.mirakano.android;

class ResumeCheckRunnable implements Runnable {
    final MainActivity activity;

    ResumeCheckRunnable(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new ResumeCheckUiRunnable(this));
    }
}
