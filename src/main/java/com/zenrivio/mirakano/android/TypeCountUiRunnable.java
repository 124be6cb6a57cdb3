/*
 * On the UI thread, shows MainActivity's type badge and sets its count from the "typeCount" value
 * in badgeData.
 */
package com.zenrivio.mirakano.android;

import android.view.View;

import org.json.JSONException;

class TypeCountUiRunnable implements Runnable {

    final TypeCountRunnable runnable;

    TypeCountUiRunnable(TypeCountRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        if (runnable.activity.typeBadge.getVisibility() != View.VISIBLE) {
            runnable.activity.typeBadge.setVisibility(View.VISIBLE);
        }
        // Visibility changes before the read, so a missing "typeCount" key leaves the badge shown
        // with its earlier text and only prints the exception.
        try {
            runnable.activity.typeCountText.setText(runnable.activity.badgeData.getString("typeCount"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
