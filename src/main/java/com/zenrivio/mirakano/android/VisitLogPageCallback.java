/*
 * Handles one page of the visit log. On status 1 it appends the received visits to the activity
 * and schedules a list refresh. In both branches it closes the progress dialog if one is showing.
 * page is used only in the log message.
 */
package com.zenrivio.mirakano.android;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class VisitLogPageCallback extends ApiCallback {
    final VisitLogActivity activity;
    final int page;

    VisitLogPageCallback(VisitLogActivity visitLogActivity, int offset){activity = visitLogActivity;page = offset;}

    @Override
    public void onResponse(int id, int statusCode, JSONObject result, Error err) throws JSONException {
        if(statusCode == 1){
            Log.d("VISIT_LOG_DATA","UPDATE_GETTING_SUCCESS : PAGE / " + String.valueOf(page) + " DATA / " +result.toString());

            if(result.has("data")){
                activity.addVisits(result.getJSONArray("data"));

                // The refresh goes through a new thread that posts back to the UI thread.
                // notifyDataSetChanged and the columns increment therefore run on the UI thread,
                // after addVisits.
                new Thread(new VisitLogPrefetchRunnable(this)).start();
            }

            if (activity.hasProgressDialog()) {
                if (activity.isProgressDialogShowing()) {
                    activity.dismissProgressDialog();
                }
            }
        }else{
            if (activity.hasProgressDialog()) {
                if (activity.isProgressDialogShowing()) {
                    activity.dismissProgressDialog();
                }
            }
            Log.d("VISIT_LOG_DATA","GETTING_FAIL : " +result.toString());
        }
    }

}
