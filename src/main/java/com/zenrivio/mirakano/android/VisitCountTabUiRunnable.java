/*
 * On the UI thread, shows the visit badge in the frag02 tab and sets its count from the
 * "visitCount" value in MainActivity.badgeData.
 */
package com.zenrivio.mirakano.android;

import android.view.View;

import org.json.JSONException;

class VisitCountTabUiRunnable implements Runnable {

    final VisitCountTabRunnable variable;

    VisitCountTabUiRunnable(VisitCountTabRunnable variable) {
        this.variable = variable;
    }

    @Override
    public void run() {
        if (variable.activity.frag02VisitBadge.getVisibility() != View.VISIBLE) {
            variable.activity.frag02VisitBadge.setVisibility(View.VISIBLE);
        }
        // The badge is made visible before the value is read, so a missing "visitCount" key leaves
        // it visible with its old text and only prints the error.
        try {
            variable.activity.frag02VisitCountText.setText(variable.activity.badgeData.getString("visitCount"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
