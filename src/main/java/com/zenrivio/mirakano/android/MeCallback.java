/*
 * On status 1, starts a thread that carries the reply JSON to the UI thread through
 * MeDataRunnable. On any other status it only logs the reply body, or a fixed message when the
 * body is null.
 */
package com.zenrivio.mirakano.android;

import android.util.Log;

import org.json.JSONObject;

class MeCallback extends ApiCallback {
    final MainActivity activity;

    MeCallback(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onResponse(int retryCount, int httpStatus, JSONObject response, Error err) {
        if (httpStatus == 1) {
            new Thread(new MeDataRunnable(this, response)).start();
        } else if (response != null) {
            Log.d("GET_ME", "ERR : " + response.toString());
        } else {
            Log.d("GET_ME", "ERR : DATA IS NULL");
        }
    }
}
