/*
 * On the UI thread, clears the activity's photo-attached flag and shows a non-cancelable
 * WRITE_SUCCESS notice. Its confirm button toggles the drawer.
 */
package com.zenrivio.mirakano.android;

import android.app.AlertDialog;
import android.widget.TextView;

class WriteSuccessUiRunnable implements Runnable {
    final WriteSuccessRunnable owner;

    WriteSuccessUiRunnable(WriteSuccessRunnable runnable) {
        owner = runnable;
    }

    @Override
    public void run() {
        owner.owner.activity.photoAttached = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(MirakanoUtil.currentInstance().getFocusedActivity());
        // The message is read through the focused activity's application context and the button
        // label from the main activity. Because the dialog cannot be cancelled, only the button
        // closes it.
        builder.setMessage(MirakanoUtil.currentInstance().getFocusedActivity().getApplicationContext().getResources().getString(R.string.WRITE_SUCCESS)).setCancelable(false).setPositiveButton(owner.owner.activity.getResources().getString(R.string.CONFIRM), new WriteSuccessDialogListener(this));
        AlertDialog notice = builder.create();
        // The message view is looked up only after show(), once the dialog's views exist, and then
        // its gravity is set.
        notice.show();
        ((TextView) notice.findViewById(android.R.id.message)).setGravity(17);
    }
}
