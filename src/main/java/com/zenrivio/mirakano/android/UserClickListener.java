/*
 * Opens a user's detail page from a thumbnail grid cell. A click has to pass a one-second throttle
 * shared through the adapter. The grid item is then put into the intent and the user's info is
 * requested, and LoginResultCallback continues the flow with that intent and the main activity.
 */
package com.zenrivio.mirakano.android;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

class UserClickListener implements View.OnClickListener {
    final ThumbnailGridAdapter owner;
    final int groupIndex;
    final int childIndex;

    UserClickListener(ThumbnailGridAdapter adapter, int gIndex, int pos){owner = adapter;groupIndex = gIndex;childIndex = pos;}

    public void onClick(View v) {
        // Clicks that come within 1000 ms of the adapter's last accepted click are dropped, so a
        // second tap 400 ms later returns here. Elapsed realtime is used, so changes to the wall
        // clock do not affect the throttle.
        if(SystemClock.elapsedRealtime() - owner.lastLoadTime < 1000){
            return;
        }else{
            owner.lastLoadTime = SystemClock.elapsedRealtime();
        }

        Activity activity = MirakanoUtil.currentInstance().getMainActivity();
        if (activity.equals(MirakanoUtil.currentInstance().getMainActivity())) {
            activity = MirakanoUtil.currentInstance().getMainActivity();
        }

        Intent intent = new Intent(MirakanoUtil.currentInstance().getMainActivity(), UserDetailPageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("user_info", owner.fetchItem(
                groupIndex, childIndex));
        // Receive the information
        MirakanoUtil.currentInstance().getClient().requestUserInfo(owner.fetchItem(
                        groupIndex,
                        childIndex).getUserId(),
                new LoginResultCallback(this, intent,activity));
    }
}
