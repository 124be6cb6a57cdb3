/*
 * Carries the chosen failure message from the network callback to the UI thread, where
 * WriteFailureUiRunnable shows it.
 */
package com.zenrivio.mirakano.android;

class WriteFailureRunnable implements Runnable {
    final WriteDataCallback callback;
    final String message;

    WriteFailureRunnable(WriteDataCallback writeDataCallback, String text) {
        callback = writeDataCallback;
        message = text;
    }

    @Override
    public void run() {
        callback.activity.runOnUiThread(new WriteFailureUiRunnable(this));
    }
}
