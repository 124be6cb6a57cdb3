/*
 * On the UI thread, stores the reply JSON in MirakanoUtil and switches the main activity to tab 3.
 */
package com.zenrivio.mirakano.android;

class MeDataUiRunnable implements Runnable {
    final MeDataRunnable owner;

    MeDataUiRunnable(MeDataRunnable runnable) {
        owner = runnable;
    }

    @Override
    public void run() {
        MirakanoUtil.currentInstance().setJsonObject(owner.data);
        // updateNavHighlight receives the old tab before currentTab is overwritten. The calls
        // after it read the new value 3, so this order must stay.
        owner.callback.activity.updateNavHighlight(owner.callback.activity.currentTab, 3);
        owner.callback.activity.currentTab = 3;
        owner.callback.activity.setAdZoneVisible(owner.callback.activity.currentTab);
        owner.callback.activity.showTabLayout(owner.callback.activity.currentTab);
        owner.callback.activity.showFragment(owner.callback.activity.currentTab);
    }
}
