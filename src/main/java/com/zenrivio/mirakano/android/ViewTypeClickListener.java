/*
 * Switches the main screen between grid and list views when the toggle is clicked: it saves the
 * choice, sets MirakanoUtil's mode and reloads tab 0 from the first page.
 */
package com.zenrivio.mirakano.android;

import android.view.View;

class ViewTypeClickListener implements View.OnClickListener {

    final MainActivity activity;

    ViewTypeClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The reload asks for the first page again, and the flag makes its answer replace the
        // lists instead of adding to them.
        activity.timelinePage = 0;
        MirakanoUtil.currentInstance().setVerified(true);
        // Checked means grid. The choice is committed synchronously under user_view_type before
        // the reload. Both branches go back to tab 0 and load the timeline before showing the
        // fragment.
        if (activity.viewToggle.isChecked()) {
            activity.prefsEditor.putString("user_view_type", "GRID");
            activity.prefsEditor.commit();
            MirakanoUtil.currentInstance().setMode(MirakanoUtil.currentInstance().gridMode);
            activity.currentTab = 0;
            activity.loadTimeline(this.activity.currentTab);
            activity.showFragment(this.activity.currentTab);
        } else {
            activity.prefsEditor.putString("user_view_type", "LIST");
            activity.prefsEditor.commit();
            MirakanoUtil.currentInstance().setMode(MirakanoUtil.currentInstance().listMode);
            activity.currentTab = 0;
            activity.loadTimeline(this.activity.currentTab);
            activity.showFragment(this.activity.currentTab);
        }
    }
}
