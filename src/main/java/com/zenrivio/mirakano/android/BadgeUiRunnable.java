/*
 * On the UI thread, passes the response's nested "data" object to MainActivity.applyBadgeCounts.
 */
package com.zenrivio.mirakano.android;

import org.json.JSONException;

class BadgeUiRunnable implements Runnable {

    final BadgeDataRunnable task;

    BadgeUiRunnable(BadgeDataRunnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        // If the response has no "data" object, the JSONException is only printed and no badge is
        // updated.
        try {
            this.task.variable.activity.applyBadgeCounts(
                    this.task.data.getJSONObject("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
