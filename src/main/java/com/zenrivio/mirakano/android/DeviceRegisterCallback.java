/*
 * Logs, under the tag ACCOUNT, the second argument of onResponse. ApiClient fills that argument
 * with the answer's result code, e.g. 1 on success. The held AccountCallback is not called here.
 */
package com.zenrivio.mirakano.android;

import android.util.Log;

import org.json.JSONObject;

class DeviceRegisterCallback extends ApiCallback {

    final AccountCallback accountCallback;

    DeviceRegisterCallback(AccountCallback accountCallback) {
        this.accountCallback = accountCallback;
    }

    /**
     * Only the status is logged. The response body and the error are ignored.
     */
    @Override
    public void onResponse(int act, int status, JSONObject data, Error error) {
        Log.d("ACCOUNT", String.valueOf(status));
    }
}
