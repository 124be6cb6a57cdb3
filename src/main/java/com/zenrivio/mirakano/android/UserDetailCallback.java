/*
 * Finishes a user-item click by closing MainActivity's progress dialog if one exists and is
 * showing. Only when statusCode is 1 does it put the payload JSON into the prepared intent as
 * user_json and start the detail activity from the listener's fragment; any other status just
 * closes the dialog.
 */
package com.zenrivio.mirakano.android;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

class UserDetailCallback extends ApiCallback {
    final UserItemClickListener listener;
    final Activity activity;
    final Intent intent;
    UserDetailCallback(UserItemClickListener listener, Activity activity, Intent intent) {
        this.listener = listener;
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onResponse(int requestId, int statusCode, JSONObject payload, Error error) {
        if (((MainActivity) activity).hasProgressDialog()) {
            if (((MainActivity) activity).isProgressDialogShowing())
                ((MainActivity) activity).dismissProgressDialog();
        }
        if (statusCode == 1) {
            intent.putExtra("user_json", payload.toString());
            listener.fragment.startActivity(intent);
        }
    }
} // end UserDetailCallback
