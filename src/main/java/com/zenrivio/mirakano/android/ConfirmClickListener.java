package com.zenrivio.mirakano.android;

import android.content.DialogInterface;

import java.io.UnsupportedEncodingException;

/**
 * Calls page.activity.submitPost() for whichever dialog button it is attached to. An encoding failure
 * is only printed.
 */
class ConfirmClickListener implements DialogInterface.OnClickListener {
    final AdDialogClickListener page;

    ConfirmClickListener(AdDialogClickListener page) {this.page = page;}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            page.activity.submitPost();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
