/*
 * Handles a tap on a visit-log row by requesting that visitor's user info. UserInfoCallback fills
 * in the prepared detail-page intent and starts it, but only if the request succeeds.
 */
package com.zenrivio.mirakano.android;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class VisitLogItemClickListener implements AdapterView.OnItemClickListener {
    final VisitLogActivity activity;

    VisitLogItemClickListener(VisitLogActivity visitLogActivity){activity = visitLogActivity;}

    @Override
    public void onItemClick(AdapterView parent, View v, int position,
                            long id) {
        Intent intent = new Intent(activity,
                UserDetailPageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The tapped position indexes activity.visitors, so that list has to line up with the
        // adapter's rows.
        MirakanoUtil.currentInstance().getClient().requestUserInfo(
                activity.visitors.get(position).getUserId(),
                new UserInfoCallback(this,intent));
    }
}
