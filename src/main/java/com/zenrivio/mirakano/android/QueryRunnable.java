/*
 * Background step that posts QueryUiRunnable to the activity's UI thread, where view changes are
 * allowed.
 */
package com.zenrivio.mirakano.android;

class QueryRunnable implements Runnable {
    final QueryCallback owner;

    QueryRunnable(QueryCallback callback) {
        owner = callback;
    }

    @Override
    public void run() {
        owner.activity.runOnUiThread(new QueryUiRunnable(this));
    }
}
