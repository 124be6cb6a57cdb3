/*
 * Runs on the UI thread and asks the main activity to refresh its type badge.
 */
package com.zenrivio.mirakano.android;

class RetryUiRunnable implements Runnable {
    final RetryRunnable owner;

    RetryUiRunnable(RetryRunnable runnable) {
        owner = runnable;
    }

    @Override
    public void run() {
        owner.owner.activity.refreshTypeBadge();
    }
}
