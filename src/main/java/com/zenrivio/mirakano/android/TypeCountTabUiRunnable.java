/*
 * On the UI thread, shows the type badge in the frag02 tab and sets its count from the "typeCount"
 * value in MainActivity.badgeData.
 */
package com.zenrivio.mirakano.android;

import android.view.View;

import org.json.JSONException;

class TypeCountTabUiRunnable implements Runnable {

    final TypeCountTabRunnable runnable;

    TypeCountTabUiRunnable(TypeCountTabRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        if (runnable.activity.frag02TypeBadge.getVisibility() != View.VISIBLE) {
            runnable.activity.frag02TypeBadge.setVisibility(View.VISIBLE);
        }
        // The badge is made visible before the value is read, so a missing "typeCount" key leaves
        // it visible with its old text and only prints the error.
        try {
            runnable.activity.frag02TypeCountText.setText(runnable.activity.badgeData.getString("typeCount"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
