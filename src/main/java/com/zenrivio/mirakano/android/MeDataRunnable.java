/*
 * Background step that keeps the reply JSON and posts MeDataUiRunnable to the main activity's UI
 * thread.
 */
package com.zenrivio.mirakano.android;

import org.json.JSONObject;

class MeDataRunnable implements Runnable {
    final MeCallback callback;
    final JSONObject data;

    MeDataRunnable(MeCallback meCallback, JSONObject json) {
        callback = meCallback;
        data = json;
    }

    @Override
    public void run() {
        callback.activity.runOnUiThread(new MeDataUiRunnable(this));
    }
}
