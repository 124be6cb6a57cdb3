/*
 * Returns the main activity to tab 0 and clears the timeline page and the lists cached in
 * MirakanoUtil. It then marks data as not loaded and calls loadTimeline(0).
 */
package com.zenrivio.mirakano.android;

class ResetStateUiRunnable implements Runnable {
    final ResetStateRunnable owner;

    ResetStateUiRunnable(ResetStateRunnable runnable) {
        owner = runnable;
    }

    @Override
    public void run() {
        owner.activity.currentTab = 0;
        owner.activity.showFragment(owner.activity.currentTab);
        owner.activity.setAdZoneVisible(owner.activity.currentTab);
        // The previous tab is passed as a fixed 3, because currentTab already holds 0 here.
        owner.activity.updateNavHighlight(3, 0);
        owner.activity.showTabLayout(owner.activity.currentTab);
        owner.activity.updateTabVisibility(MirakanoUtil.currentInstance().hasUserId());
        owner.activity.timelinePage = 0;
        MirakanoUtil.currentInstance().getGroupedItems().clear();
        MirakanoUtil.currentInstance().getContactsFirst().clear();
        MirakanoUtil.currentInstance().setDataLoaded(false);
        owner.activity.loadTimeline(0);
    }
}
