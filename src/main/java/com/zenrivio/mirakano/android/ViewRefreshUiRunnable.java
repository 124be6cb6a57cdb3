/*
 * Runs on the UI thread and asks the main activity to show its interstitial ad.
 */
package com.zenrivio.mirakano.android;

class ViewRefreshUiRunnable implements Runnable {
    final ViewRefreshRunnable owner;

    ViewRefreshUiRunnable(ViewRefreshRunnable runnable) {
        owner = runnable;
    }

    @Override
    public void run() {
        owner.activity.showInterstitialAd();
    }
}
