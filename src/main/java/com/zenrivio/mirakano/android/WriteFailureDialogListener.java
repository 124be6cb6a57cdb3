/*
 * Handles the confirm button of the write-failure notice by toggling the main activity's drawer,
 * which it reaches through the runnable chain.
 */
package com.zenrivio.mirakano.android;

import android.content.DialogInterface;

class WriteFailureDialogListener implements DialogInterface.OnClickListener {
    final WriteFailureUiRunnable owner;

    WriteFailureDialogListener(WriteFailureUiRunnable runnable) {
        owner = runnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        owner.owner.callback.activity.toggleDrawer();
    }
}
