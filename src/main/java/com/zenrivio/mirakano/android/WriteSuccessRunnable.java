/*
 * Background step that posts WriteSuccessUiRunnable to the main activity's UI thread after a
 * successful write.
 */
package com.zenrivio.mirakano.android;

class WriteSuccessRunnable implements Runnable {
    final WriteDataCallback owner;

    WriteSuccessRunnable(WriteDataCallback callback) {
        owner = callback;
    }

    @Override
    public void run() {
        owner.activity.runOnUiThread(new WriteSuccessUiRunnable(this));
    }
}
