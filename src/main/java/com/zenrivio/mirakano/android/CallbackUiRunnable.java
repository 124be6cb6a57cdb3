/*
 * Runs on the UI thread and refreshes the adapter of the list fragment held by the outer runnable.
 */
package com.zenrivio.mirakano.android;

class CallbackUiRunnable implements Runnable {
    final CallbackRunnable owner;

    CallbackUiRunnable(CallbackRunnable runnable) {
        owner = runnable;
    }

    @Override
    public void run() {
        owner.task.refreshAdapter();
    }
}
