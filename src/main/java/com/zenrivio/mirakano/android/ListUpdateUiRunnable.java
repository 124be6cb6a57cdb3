/*
 * Passes the items and the current grouped-item count to putGroupAndLog; for example, with 2
 * groups already held it passes 2. It then refreshes the home adapter.
 */
package com.zenrivio.mirakano.android;

class ListUpdateUiRunnable implements Runnable {
    final ListUpdateRunnable owner;

    ListUpdateUiRunnable(ListUpdateRunnable runnable) {
        owner = runnable;
    }

    @Override
    public void run() {
        MirakanoUtil.currentInstance().putGroupAndLog(owner.items, MirakanoUtil.currentInstance().getGroupedItems().size());
        owner.refresher.refreshAdapter();
    }
}
