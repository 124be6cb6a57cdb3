/*
 * Handles a timeline reply whose paging rule depends on mode. On status 1 it queues a dialog
 * dismissal, reads the "data" array and, when it is non-empty, advances the matching page counter
 * and passes the reply to handleTimelineResponse. On any other status it queues the failure path,
 * which also dismisses the dialog.
 */
package com.zenrivio.mirakano.android;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TimelineDataCallback extends ApiCallback {
    final MainActivity activity;
    /**
     * Mode 0 advances timelinePage and mode 1 advances MirakanoUtil's page. Mode 3 advances
     * secondPage. Any other value only dismisses the dialog.
     */
    final int mode;

    TimelineDataCallback(MainActivity mainActivity, int i) {
        activity = mainActivity;
        mode = i;
    }

    @Override
    public void onResponse(int retryCount, int httpStatus, JSONObject response, Error err) throws JSONException {
        if (httpStatus == 1) {
            // This thread starts before the mode checks, so the dialog is dismissed on every
            // success, even with empty data or an unknown mode.
            new Thread(new TimelineDataPostRunnable(this)).start();
            if (mode == 3) {
                // getJSONArray throws JSONException when "data" is missing or is not an array. An
                // empty array leaves every counter unchanged.
                JSONArray items = response.getJSONArray("data");
                if (items.length() != 0) {
                    activity.secondPage++;
                    activity.handleTimelineResponse(response);
                    return;
                }
                return;
            }
            if (mode == 0) {
                JSONArray items = response.getJSONArray("data");
                if (items.length() != 0) {
                    // Example: with the verified flag true, timelinePage 2 and three items, the
                    // contacts list is cleared and the flag set false. timelinePage then becomes 3
                    // and the reply is handled.
                    if (MirakanoUtil.currentInstance().getVerified()) {
                        MirakanoUtil.currentInstance().clearContactsFirst(true);
                        MirakanoUtil.currentInstance().setVerified(false);
                    }
                    activity.timelinePage++;
                    activity.handleTimelineResponse(response);
                    return;
                }
                return;
            } else if (mode == 1) {
                JSONArray items = response.getJSONArray("data");
                if (items.length() != 0) {
                    MirakanoUtil.currentInstance().nextPage();
                    activity.handleTimelineResponse(response);
                    return;
                }
                return;
            } else {
                return;
            }
        }
        new Thread(new TimelineFailurePostRunnable(this)).start();
    }
}
