/*
 * On the UI thread, shows a nend interstitial on whatever activity MirakanoUtil reports as
 * focused, which need not be the activity that queued it.
 */
package com.zenrivio.mirakano.android;

import net.nend.android.NendAdInterstitial;

class AdShowUiRunnable implements Runnable {
    final AdShowRunnable owner;

    AdShowUiRunnable(AdShowRunnable runnable) {
        owner = runnable;
    }

    @Override
    public void run() {
        NendAdInterstitial.showAd(MirakanoUtil.currentInstance().getFocusedActivity());
    }
}
