/*
 * Handles the reply to a write request. Both paths first close a showing progress dialog and log
 * the body. On status 1 it queues a success notice and passes the reply to onWriteDataReceived.
 * Otherwise it picks a message and queues a failure notice.
 */
package com.zenrivio.mirakano.android;

import android.util.Log;

import org.json.JSONObject;

class WriteDataCallback extends ApiCallback {
    final MainActivity activity;

    WriteDataCallback(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onResponse(int retryCount, int httpStatus, JSONObject response, Error err) {
        if (httpStatus == 1) {
            if (activity.hasProgressDialog() && activity.isProgressDialogShowing()) {
                activity.dismissProgressDialog();
            }
            Log.d("WRITE_DATA", "WRITE_SUCCESS : " + response.toString());
            new Thread(new WriteSuccessRunnable(this)).start();
            // Called right after the success thread starts, so the notice may appear before or
            // after this call finishes.
            activity.onWriteDataReceived(response);
            return;
        }
        if (activity.hasProgressDialog() && activity.isProgressDialogShowing()) {
            activity.dismissProgressDialog();
        }
        Log.d("WRITE_DATA", "WRITE_FAIL : " + response.toString());
        String message;
        // Status -3 selects the WRITE_FAILED_4HOUR text. Every other status besides 1, such as 0
        // or -1, gets the generic ERROR text.
        if (httpStatus == -3) {
            // Strings are read through the focused activity, so MirakanoUtil must report one when
            // a failure arrives.
            message = MirakanoUtil.currentInstance().getFocusedActivity().getApplicationContext().getResources().getString(R.string.WRITE_FAILED_4HOUR);
        } else {
            message = MirakanoUtil.currentInstance().getFocusedActivity().getApplicationContext().getResources().getString(R.string.ERROR);
        }
        new Thread(new WriteFailureRunnable(this, message)).start();
    }
}
