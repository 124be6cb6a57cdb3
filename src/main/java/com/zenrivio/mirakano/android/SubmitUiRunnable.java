/*
 * On the UI thread, shows an interstitial on the focused activity and relabels the home search
 * button with the filter-reset string.
 */
package com.zenrivio.mirakano.android;

import net.nend.android.NendAdInterstitial;

class SubmitUiRunnable implements Runnable {
    final SubmitRunnable owner;

    SubmitUiRunnable(SubmitRunnable runnable) {
        owner = runnable;
    }

    @Override
    public void run() {
        NendAdInterstitial.showAd(MirakanoUtil.currentInstance().getFocusedActivity());
        owner.owner.activity.homeSearchButton.setText(R.string.SEARCH_FILTER_RESET);
    }
}
