package com.zenrivio.mirakano.android;

import android.util.Log;

import org.json.JSONObject;

class AccountCallback2 extends ApiCallback {

    final AccountCallback test;

    AccountCallback2(AccountCallback accountCallback) {
        test = accountCallback;
    }

    /**
     * Only the status is logged. The response body and the error are ignored.
     */
    @Override
    public void onResponse(int act, int status, JSONObject data, Error error) {
        Log.d("ACCOUNT", String.valueOf(status));
    }
}
