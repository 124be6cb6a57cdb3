/*
 * On the UI thread, clears the activity's photo-attached flag and shows a non-cancelable notice
 * with the failure message. Its confirm button toggles the drawer.
 */
package com.zenrivio.mirakano.android;

import android.app.AlertDialog;
import android.widget.TextView;

class WriteFailureUiRunnable implements Runnable {
    final WriteFailureRunnable owner;

    WriteFailureUiRunnable(WriteFailureRunnable runnable) {
        owner = runnable;
    }

    @Override
    public void run() {
        owner.callback.activity.photoAttached = false;
        // The dialog is built on the focused activity, while the button text comes from the main
        // activity's resources.
        AlertDialog.Builder builder = new AlertDialog.Builder(MirakanoUtil.currentInstance().getFocusedActivity());
        builder.setMessage(owner.message).setCancelable(false).setPositiveButton(owner.callback.activity.getResources().getString(R.string.CONFIRM), new WriteFailureDialogListener(this));
        AlertDialog notice = builder.create();
        // The message view is looked up only after show(), once the dialog's views exist, and then
        // its gravity is set.
        notice.show();
        ((TextView) notice.findViewById(android.R.id.message)).setGravity(17);
    }
}
