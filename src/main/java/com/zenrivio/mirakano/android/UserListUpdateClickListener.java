/*
 * Listens on UserListFragment's footer update button and asks MainActivity to refresh the
 * timeline, but only when the fragment's activity is the main activity held by MirakanoUtil.
 */
package com.zenrivio.mirakano.android;

import android.app.Activity;
import android.view.View;

class UserListUpdateClickListener implements View.OnClickListener {
    final UserListFragment fragment;
    UserListUpdateClickListener(UserListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Activity mainActivity = fragment.getActivity();
        if (mainActivity.equals(MirakanoUtil.currentInstance().getMainActivity()))
            ((MainActivity) MirakanoUtil.currentInstance().getMainActivity()).onTimelineRefresh();
    }
} // end UserListUpdateClickListener
