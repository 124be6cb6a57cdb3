/*
 * Passes the message of its FetchRunnable and the returned JSON payload to the main activity; the
 * status code and error are ignored.
 */
package com.zenrivio.mirakano.android;

import org.json.JSONObject;

class FetchCallback extends ApiCallback {
    final FetchRunnable runnable;
    FetchCallback(FetchRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onResponse(int requestId, int statusCode, JSONObject payload, Error error){
        MirakanoUtil.currentInstance().notifyMainActivity(runnable.message, payload);
    }
} // end FetchCallback
