/*
 * Started on a new thread by TypeAnnouncePageCallback after a page is parsed; it posts
 * TypeListRefreshRunnable to the activity's UI thread.
 */
package com.zenrivio.mirakano.android;

class TypeDataRunnable implements Runnable {
    final TypeAnnouncePageCallback callback;

    TypeDataRunnable(TypeAnnouncePageCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.activity.runOnUiThread(new TypeListRefreshRunnable(this));
    }
}
