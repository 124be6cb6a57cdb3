/*
 * On the UI thread, shows a long toast with the UPDATE_DATA_NONE string on the activity held by
 * the NoDataRunnable that created it.
 */
package com.zenrivio.mirakano.android;

import android.widget.Toast;

class NoDataToastRunnable implements Runnable {

    final NoDataRunnable task;

    NoDataToastRunnable(NoDataRunnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        Toast.makeText(this.task.activity, this.task.activity.getString(R.string.UPDATE_DATA_NONE), Toast.LENGTH_LONG).show();
    }
}
