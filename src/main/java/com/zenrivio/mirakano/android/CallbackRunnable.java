/*
 * Background step that moves to the main activity's UI thread so CallbackUiRunnable can refresh
 * the UserListFragment kept in task.
 */
package com.zenrivio.mirakano.android;

class CallbackRunnable implements Runnable {
    final MainActivity activity;
    final UserListFragment task;

    CallbackRunnable(MainActivity mainActivity, UserListFragment userListFragment) {
        activity = mainActivity;
        task = userListFragment;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new CallbackUiRunnable(this));
    }
}
