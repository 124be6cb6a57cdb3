/*
 * Click handler that clears MainActivity's exitDialogBuilder and then dismisses the given dialog.
 */
package com.zenrivio.mirakano.android;

import android.app.AlertDialog;
import android.view.View;

class DialogCloseListener implements View.OnClickListener {

    final MainActivity activity;
    final AlertDialog dialog;

    DialogCloseListener(MainActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The builder reference is cleared before the dismiss, as LogoutClickListener also does on
        // its exit path.
        activity.exitDialogBuilder = null;
        dialog.dismiss();
    }
}
