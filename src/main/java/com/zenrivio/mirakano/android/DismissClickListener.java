/*
 * Dialog button listener that dismisses the dialog, whichever button it is attached to.
 */
package com.zenrivio.mirakano.android;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener{
    final MirakanoUtil app;

    DismissClickListener(MirakanoUtil util){this.app = util;}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
