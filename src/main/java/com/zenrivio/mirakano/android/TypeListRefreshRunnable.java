/*
 * On the UI thread, redraws the type list after a page is parsed, then advances columnCount, the
 * page number that the next loadMore request uses.
 */
package com.zenrivio.mirakano.android;

class TypeListRefreshRunnable implements Runnable {

    final TypeDataRunnable task;

    TypeListRefreshRunnable(TypeDataRunnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.callback.activity.announceAdapter.notifyDataSetChanged();
        this.task.callback.activity.columnCount ++;
    }
}
