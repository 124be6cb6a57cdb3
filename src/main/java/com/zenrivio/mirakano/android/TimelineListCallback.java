/*
 * Handles a timeline list reply. On status 1 it logs the body, advances a page counter chosen by
 * mode and passes the reply to handleUserListResponse. Otherwise it closes a showing progress
 * dialog.
 */
package com.zenrivio.mirakano.android;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class TimelineListCallback extends ApiCallback {
    final MainActivity activity;
    final int mode;

    TimelineListCallback(MainActivity mainActivity, int i) {
        activity = mainActivity;
        mode = i;
    }

    @Override
    public void onResponse(int retryCount, int httpStatus, JSONObject response, Error err) throws JSONException {
        if (httpStatus == 1) {
            Log.d("TIMELINE_DATA", "TIMELINE_LIST : " + response.toString());
            // Mode 0 advances timelinePage and mode 3 advances secondPage. Other modes pass the
            // reply on without moving a counter, and the counter moves even when the list is
            // empty.
            if (mode == 0) {
                activity.timelinePage++;
            } else if (mode == 3) {
                activity.secondPage++;
            }
            activity.handleUserListResponse(response);
        } else if (activity.hasProgressDialog() && activity.isProgressDialogShowing()) {
            activity.dismissProgressDialog();
        }
    }
}
