/*
 * Background step that posts TimelineDataUiRunnable to the main activity's UI thread after a
 * successful timeline reply.
 */
package com.zenrivio.mirakano.android;

class TimelineDataPostRunnable implements Runnable {
    final TimelineDataCallback owner;

    TimelineDataPostRunnable(TimelineDataCallback callback) {
        owner = callback;
    }

    @Override
    public void run() {
        owner.activity.runOnUiThread(new TimelineDataUiRunnable(this));
    }
}
