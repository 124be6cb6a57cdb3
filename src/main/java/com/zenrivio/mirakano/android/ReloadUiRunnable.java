/*
 * Runs on the UI thread and asks the main activity to refresh its type badge.
 */
package com.zenrivio.mirakano.android;

class ReloadUiRunnable implements Runnable {
    final ReloadRunnable owner;

    ReloadUiRunnable(ReloadRunnable runnable) {
        owner = runnable;
    }

    @Override
    public void run() {
        owner.owner.activity.refreshTypeBadge();
    }
}
