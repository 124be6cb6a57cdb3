/*
 * Background step that posts TimelineFailureUiRunnable to the main activity's UI thread after a
 * timeline reply with a status other than 1.
 */
package com.zenrivio.mirakano.android;

class TimelineFailurePostRunnable implements Runnable {
    final TimelineDataCallback owner;

    TimelineFailurePostRunnable(TimelineDataCallback callback) {
        owner = callback;
    }

    @Override
    public void run() {
        owner.activity.runOnUiThread(new TimelineFailureUiRunnable(this));
    }
}
