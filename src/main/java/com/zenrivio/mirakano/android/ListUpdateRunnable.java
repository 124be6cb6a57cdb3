/*
 * Carries a list of new items and the HomeFragment to refresh from a background thread to the UI
 * thread, where ListUpdateUiRunnable merges them.
 */
package com.zenrivio.mirakano.android;

import java.util.ArrayList;

class ListUpdateRunnable implements Runnable {
    final MainActivity activity;
    /**
     * Kept by reference and read later on the UI thread, so any change to the list before then is
     * seen.
     */
    final ArrayList items;
    final HomeFragment refresher;

    ListUpdateRunnable(MainActivity mainActivity, ArrayList list, HomeFragment homeFragment) {
        activity = mainActivity;
        items = list;
        refresher = homeFragment;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new ListUpdateUiRunnable(this));
    }
}
