/*
 * Handles taps on HomeFragment's list. It ignores taps while MirakanoUtil reports busy or too soon
 * after the last accepted one. It then shows MainActivity's progress dialog and requests the
 * tapped user's details with a UserDetailCallback that holds an intent for UserDetailPageActivity.
 */
package com.zenrivio.mirakano.android;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

class UserItemClickListener implements AdapterView.OnItemClickListener {
    final HomeFragment fragment;
    UserItemClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // ignore clicks that follow the previous one within a second
        if (SystemClock.elapsedRealtime() - fragment.lastClickTime < 1000)
            return;
        // The time is recorded before the busy check, so a tap dropped as busy still opens a new
        // one-second window.
        fragment.lastClickTime = SystemClock.elapsedRealtime();

        Activity mainActivity = MirakanoUtil.currentInstance().getMainActivity();
        if (mainActivity.equals(MirakanoUtil.currentInstance().getMainActivity()))
            mainActivity = MirakanoUtil.currentInstance().getMainActivity();
        if (MirakanoUtil.currentInstance().getBusy())
            return;
        // Shows the dialog unless one exists and is already showing.
        if (((MainActivity) mainActivity).hasProgressDialog()) {
            if (!((MainActivity) mainActivity).isProgressDialogShowing())
                ((MainActivity) mainActivity).showProgressDialog();
        }else{
            ((MainActivity) mainActivity).showProgressDialog();
        }
        Intent intent = new Intent(MirakanoUtil.currentInstance().getMainActivity(), UserDetailPageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The tapped UserInfo goes in as user_info; UserDetailCallback adds user_json before
        // starting the activity.
        intent.putExtra("user_info", fragment.getItemAt(position));

        ApiClient client = MirakanoUtil.currentInstance().getClient();
        client.requestUserInfo(fragment.getItemAt(position).getUserId(), new UserDetailCallback(this, mainActivity, intent));
    }
} // end UserItemClickListener
