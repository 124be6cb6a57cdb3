/*
 * Handles the reply to one page request for TypeAnnounceActivity. On success it parses the "data"
 * array into the activity and schedules a UI refresh. In every case it dismisses a progress dialog
 * that is showing.
 */
package com.zenrivio.mirakano.android;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class TypeAnnouncePageCallback extends ApiCallback {

    /**
     * Page number of the request; used only in the log line.
     */
    final int page;
    final TypeAnnounceActivity activity;

    TypeAnnouncePageCallback(TypeAnnounceActivity activity, int pg) {
        this.activity = activity;
        this.page = pg;
    }

    @Override
    public void onResponse(int act, int status, JSONObject data, Error err)
            throws JSONException {
        if (status == 1) {
            Log.d("TYPE_LOG_DATA",
                    "UPDATE_GETTING_SUCCESS : PAGE / "
                            + String.valueOf(this.page) + " DATA / "
                            + data.toString());
            if (data.has("data")) {
                this.activity.parseTypes(data.getJSONArray("data"));
                // parseTypes runs on the callback's thread first. The refresh then notifies the
                // adapter and advances columnCount on the UI thread, so the next loadMore asks for
                // the following page.
                new Thread(new TypeDataRunnable(this)).start();
            }
            if (this.activity.hasProgressDialog() && this.activity.isProgressDialogShowing()) {
                this.activity.dismissProgressDialog();
            }
        } else {
            // A failure still dismisses the dialog. The list and columnCount stay unchanged, so a
            // retry asks for the same page.
            if (this.activity.hasProgressDialog() && this.activity.isProgressDialogShowing()) {
                this.activity.dismissProgressDialog();
            }
            Log.d("VISIT_LOG_DATA", "GETTING_FAIL : "
                    + data.toString());
        }
    }
}
