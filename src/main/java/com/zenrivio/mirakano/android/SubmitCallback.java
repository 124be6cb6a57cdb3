/*
 * On status 1, marks data as loaded, advances MirakanoUtil's page and passes the reply to
 * handleUserListResponse, while queuing an ad and a button-label change. On any other status it
 * only closes a showing progress dialog.
 */
package com.zenrivio.mirakano.android;

import org.json.JSONException;
import org.json.JSONObject;

class SubmitCallback extends ApiCallback {
    final MainActivity activity;

    SubmitCallback(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onResponse(int retryCount, int httpStatus, JSONObject response, Error err) throws JSONException {
        if (httpStatus == 1) {
            // The thread starts before the state updates below, so its UI work may run before or
            // after them.
            new Thread(new SubmitRunnable(this)).start();
            MirakanoUtil.currentInstance().setDataLoaded(true);
            MirakanoUtil.currentInstance().nextPage();
            activity.handleUserListResponse(response);
        } else if (activity.hasProgressDialog() && activity.isProgressDialogShowing()) {
            activity.dismissProgressDialog();
        }
    }
}
