/*
 * Sends one report request for the user at the stored row. The AlertDialog closes on its own after
 * the button tap, so this listener only makes the request.
 */
package com.zenrivio.mirakano.android;

import android.content.DialogInterface;
import android.util.Log;

import org.json.JSONObject;

/**
 * YES of the report dialog: reports the user of the row that opened it. The answer is only logged.
 */
class ReportDialogListener implements DialogInterface.OnClickListener {
    final ReportClickListener listener;

    ReportDialogListener(ReportClickListener reportClickListener) {
        listener = reportClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Read when YES is pressed, so if the list changed while the dialog was open, the item now
        // at that index is reported.
        int userId = listener.adapter.items.get(listener.position).getUserId();
        MirakanoUtil.currentInstance().getClient().requestReport(userId, new ApiCallback() {
            @Override
            public void onResponse(int id, int statusCode, JSONObject result, Error err) {
                // The second argument is ApiClient's result code, so 1 means success. Transport
                // errors arrive as 0 and log FAIL.
                if (statusCode == 1) {
                    Log.d("REPORT", "SUCCESS : " + result.toString());
                } else {
                    Log.d("REPORT", "FAIL : " + result.toString());
                }
            }
        });
    }
}
