/*
 * Completes a login request: on a status code of 1 it attaches the response JSON to a prepared
 * intent and starts it from the given activity.
 */
package com.zenrivio.mirakano.android;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

class LoginResultCallback extends ApiCallback {
    final Activity activity;
    final Intent intent;
    final UserClickListener session;

    LoginResultCallback(UserClickListener session, Intent intent, Activity activity) {
        this.session = session;
        this.intent = intent;
        this.activity = activity;
    }

    @Override // com.zenrivio.mirakano.android.ApiCallback
    public void onResponse(int connectionMethod, int statusCode, JSONObject data, Error error) {
        // Any other status code leaves the screen unchanged.
        if (1 == statusCode) {
            // The target screen receives the user data as a JSON string under "user_json".
            this.intent.putExtra("user_json", data.toString());
            this.activity.startActivity(this.intent);
        }
    }
}
