/*
 * Ignores the reply's status and body. Every response starts a thread that ends in
 * refreshTypeBadge on the UI thread.
 */
package com.zenrivio.mirakano.android;

import org.json.JSONObject;

class ReloadCallback extends ApiCallback {
    final MainActivity activity;

    ReloadCallback(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onResponse(int retryCount, int httpStatus, JSONObject response, Error err) {
        new Thread(new ReloadRunnable(this)).start();
    }
}
