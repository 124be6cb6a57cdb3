/*
 * On the UI thread, dismisses the progress dialog only when it exists and is showing, so a missing
 * dialog is never touched.
 */
package com.zenrivio.mirakano.android;

class TimelineDataUiRunnable implements Runnable {
    final TimelineDataPostRunnable owner;

    TimelineDataUiRunnable(TimelineDataPostRunnable runnable) {
        owner = runnable;
    }

    @Override
    public void run() {
        if (owner.owner.activity.hasProgressDialog() && owner.owner.activity.isProgressDialogShowing()) {
            owner.owner.activity.dismissProgressDialog();
        }
    }
}
