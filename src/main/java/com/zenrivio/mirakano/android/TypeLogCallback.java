/*
 * On status 1, logs the reply and opens TypeAnnounceActivity with the reply JSON as the
 * "type_json" string extra. On any other status it closes a showing progress dialog and logs the
 * status.
 */
package com.zenrivio.mirakano.android;

import android.content.Intent;
import android.util.Log;

import org.json.JSONObject;

class TypeLogCallback extends ApiCallback {
    final MainActivity activity;

    TypeLogCallback(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onResponse(int retryCount, int httpStatus, JSONObject response, Error err) {
        if (httpStatus == 1) {
            Log.d("TYPE_LOG_DATA", "GETTING_SUCCESS : " + response.toString());
            Intent intent = new Intent(activity, TypeAnnounceActivity.class);
            // The JSON is passed as text, so the receiving activity has to parse it again.
            intent.putExtra("type_json", response.toString());
            intent.addFlags(1073741824);
            // On success the progress dialog is left as it is; this callback does not close it.
            activity.startActivity(intent);
        } else {
            if (activity.hasProgressDialog() && activity.isProgressDialogShowing()) {
                activity.dismissProgressDialog();
            }
            Log.d("TYPE_LOG_DATA", "GETTING_FAIL : " + String.valueOf(httpStatus));
        }
    }
}
