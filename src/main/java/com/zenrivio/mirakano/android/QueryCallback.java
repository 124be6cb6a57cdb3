/*
 * Ignores the reply's status and body. Every response, success or not, starts a thread that ends
 * in refreshVisitBadge on the UI thread.
 */
package com.zenrivio.mirakano.android;

import org.json.JSONObject;

class QueryCallback extends ApiCallback {
    final MainActivity activity;

    QueryCallback(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onResponse(int retryCount, int httpStatus, JSONObject response, Error err) {
        new Thread(new QueryRunnable(this)).start();
    }
}
