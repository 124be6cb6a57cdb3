/*
 * Callback for the device registration request that only logs the returned status code under the
 * registrar's log tag.
 */
package com.zenrivio.mirakano.android;

import android.util.Log;

import org.json.JSONObject;

class RegisterCallback extends ApiCallback {
    final RegisterTask task;

    RegisterCallback(RegisterTask task){this.task = task;}

    @Override
    public void onResponse(int id, int statusCode, JSONObject result, Error err) {
        Log.d(task.registrar.tag,String.valueOf(statusCode));
    }
}
