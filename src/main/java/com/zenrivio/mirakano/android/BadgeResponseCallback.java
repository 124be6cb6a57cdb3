/*
 * Handles the badge API reply: on status 1 it logs the payload and starts a thread that forwards
 * it to MainActivity's UI thread.
 */
package com.zenrivio.mirakano.android;

import android.util.Log;

import org.json.JSONObject;

class BadgeResponseCallback extends ApiCallback {

    final MainActivity activity;

    BadgeResponseCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int act, int status, final JSONObject data, Error err) {
        MirakanoUtil.currentInstance().getClient();
        // Any other status is ignored, and so is err, so the badges keep their earlier values.
        if (status == 1) {
            Log.d("BADGE", "SUCCESS : " + data.toString());
            (new Thread(new BadgeDataRunnable(this, data))).start();
        }
    }
}
