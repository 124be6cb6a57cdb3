/*
 * Listens on HomeFragment's footer update button: when the fragment's activity is the main
 * activity held by MirakanoUtil, it asks MainActivity to refresh the timeline, and otherwise does
 * nothing.
 */
package com.zenrivio.mirakano.android;

import android.app.Activity;
import android.view.View;

class HomeUpdateClickListener implements View.OnClickListener {
    final HomeFragment fragment;
    HomeUpdateClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Activity mainActivity = fragment.getActivity();
        if (mainActivity.equals(MirakanoUtil.currentInstance().getMainActivity()))
            ((MainActivity) MirakanoUtil.currentInstance().getMainActivity()).onTimelineRefresh();
    }
} // end HomeUpdateClickListener
