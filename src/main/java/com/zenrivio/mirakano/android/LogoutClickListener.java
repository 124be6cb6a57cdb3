/*
 * Exit button handler: clears the exit dialog reference and both contact lists in MirakanoUtil,
 * sets its data-loaded flag, finishes the main activity and then ends the whole process with
 * System.exit.
 */
package com.zenrivio.mirakano.android;

import android.view.View;

class LogoutClickListener implements View.OnClickListener {

    final MainActivity activity;

    LogoutClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.exitDialogBuilder = null;
        MirakanoUtil.currentInstance().setDataLoaded(true);
        MirakanoUtil.currentInstance().contactsFirst.clear();
        MirakanoUtil.currentInstance().contactsSecond.clear();
        MirakanoUtil.currentInstance().getMainActivity().finish();
        System.exit(0);
    }
}
