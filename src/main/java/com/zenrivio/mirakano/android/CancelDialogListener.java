/*
 * Closes the dialog it is attached to, whichever button index arrives. No report request is sent,
 * and the held listener is not read here.
 */
package com.zenrivio.mirakano.android;

import android.content.DialogInterface;

/**
 * NO of the report dialog: closes it without reporting.
 */
class CancelDialogListener implements DialogInterface.OnClickListener {
    final ReportClickListener listener;

    CancelDialogListener(ReportClickListener reportClickListener) {
        listener = reportClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
