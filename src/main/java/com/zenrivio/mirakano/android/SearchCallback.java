/*
 * Ignores the reply's status and body. Every response starts a thread that ends in
 * refreshVisitBadge on the UI thread.
 */
package com.zenrivio.mirakano.android;

import org.json.JSONObject;

class SearchCallback extends ApiCallback {
    final MainActivity activity;

    SearchCallback(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onResponse(int retryCount, int httpStatus, JSONObject response, Error err) {
        new Thread(new SearchRunnable(this)).start();
    }
}
