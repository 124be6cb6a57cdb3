/*
 * On status 1, opens VisitLogActivity with the reply JSON as the "visit_json" string extra and
 * logs nothing. On any other status it closes a showing progress dialog and logs the status.
 */
package com.zenrivio.mirakano.android;

import android.content.Intent;
import android.util.Log;

import org.json.JSONObject;

class VisitLogCallback extends ApiCallback {
    final MainActivity activity;

    VisitLogCallback(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onResponse(int retryCount, int httpStatus, JSONObject response, Error err) {
        if (httpStatus == 1) {
            Intent intent = new Intent(activity, VisitLogActivity.class);
            intent.putExtra("visit_json", response.toString());
            intent.addFlags(1073741824);
            // On success the progress dialog is left open here; only the failure branch closes it.
            activity.startActivity(intent);
        } else {
            if (activity.hasProgressDialog() && activity.isProgressDialogShowing()) {
                activity.dismissProgressDialog();
            }
            Log.d("VISIT_LOG_DATA", "GETTING_FAIL : " + String.valueOf(httpStatus));
        }
    }
}
