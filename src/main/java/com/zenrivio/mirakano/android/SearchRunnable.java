/*
 * Background step that posts SearchUiRunnable to the activity's UI thread, where view changes are
 * allowed.
 */
package com.zenrivio.mirakano.android;

class SearchRunnable implements Runnable {
    final SearchCallback owner;

    SearchRunnable(SearchCallback callback) {
        owner = callback;
    }

    @Override
    public void run() {
        owner.activity.runOnUiThread(new SearchUiRunnable(this));
    }
}
