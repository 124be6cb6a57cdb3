/*
 * Dialog button handler tied to a CameraActivity; its click method takes no action of its own.
 */
package com.zenrivio.mirakano.android;

import android.content.DialogInterface;

class CameraDismissListener implements DialogInterface.OnClickListener {
    final CameraActivity activity;

    CameraDismissListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
    }
}
