/*
 * Keeps MirakanoUtil's busy flag in step with the navigation drawer: true while it is open and
 * false once it closes. Each change is logged with the current main activity.
 */
package com.zenrivio.mirakano.android;

import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;

class DrawerStateListener implements DrawerLayout.DrawerListener {

    final MainActivity activity;

    DrawerStateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        Log.d("DRAWER",
                "CURRENT_ACTIVITY : DRAWER_CLOSED / "
                        + MirakanoUtil.currentInstance().getMainActivity());
        MirakanoUtil.currentInstance().setBusy(false);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        Log.d("DRAWER",
                "CURRENT_ACTIVITY : DRAWER_OPENED / "
                        + MirakanoUtil.currentInstance().getMainActivity());
        MirakanoUtil.currentInstance().setBusy(true);
    }

    /**
     * Slide progress and drag states are ignored; only the fully opened and fully closed events
     * change the flag.
     */
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
