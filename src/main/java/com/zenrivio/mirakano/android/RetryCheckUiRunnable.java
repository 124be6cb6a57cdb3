/*
 * Shows the progress dialog unless one exists and is already showing, so show is never called on a
 * visible dialog.
 */
package com.zenrivio.mirakano.android;

class RetryCheckUiRunnable implements Runnable {
    final RetryCheckRunnable owner;

    RetryCheckUiRunnable(RetryCheckRunnable runnable) {
        owner = runnable;
    }

    @Override
    public void run() {
        if (owner.activity.hasProgressDialog()) {
            if (!owner.activity.isProgressDialogShowing()) {
                owner.activity.showProgressDialog();
            }
        } else {
            owner.activity.showProgressDialog();
        }
    }
}
