/*
 * Shows a long toast with the UPDATE_DATA_NONE message on the activity held by the parent
 * VisitLogToastRunnable, which posts this runnable to the UI thread.
 */
package com.zenrivio.mirakano.android;

import android.widget.Toast;

class NoUpdateToastRunnable implements Runnable {
    final VisitLogToastRunnable parent;

    NoUpdateToastRunnable(VisitLogToastRunnable visitLogToastRunnable){parent = visitLogToastRunnable;}

    @Override
    public void run() {
        Toast.makeText(parent.activity,parent.activity.getString(R.string.UPDATE_DATA_NONE),Toast.LENGTH_LONG).show();
    }
}
