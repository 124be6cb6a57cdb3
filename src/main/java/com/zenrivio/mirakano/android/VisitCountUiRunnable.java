/*
 * On the UI thread, shows MainActivity's visit badge and sets its count from the "visitCount"
 * value in badgeData.
 */
package com.zenrivio.mirakano.android;

import android.view.View;

import org.json.JSONException;

class VisitCountUiRunnable implements Runnable {

    final VisitCountRunnable variable;

    VisitCountUiRunnable(VisitCountRunnable variable) {
        this.variable = variable;
    }

    @Override
    public void run() {
        if (variable.activity.visitBadge.getVisibility() != View.VISIBLE) {
            variable.activity.visitBadge.setVisibility(View.VISIBLE);
        }
        // Visibility changes before the read, so a missing "visitCount" key leaves the badge shown
        // with its earlier text and only prints the exception.
        try {
            variable.activity.visitCountText.setText(variable.activity.badgeData.getString("visitCount"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
