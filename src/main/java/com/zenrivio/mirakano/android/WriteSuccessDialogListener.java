/*
 * Handles the confirm button of the write-success notice by toggling the main activity's drawer,
 * which it reaches through the runnable chain.
 */
package com.zenrivio.mirakano.android;

import android.content.DialogInterface;

class WriteSuccessDialogListener implements DialogInterface.OnClickListener {
    final WriteSuccessUiRunnable owner;

    WriteSuccessDialogListener(WriteSuccessUiRunnable runnable) {
        owner = runnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        owner.owner.owner.activity.toggleDrawer();
    }
}
