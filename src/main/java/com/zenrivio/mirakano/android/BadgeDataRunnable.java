/*
 * Runs on the worker thread that BadgeResponseCallback starts, and hands the badge response to the
 * main activity's UI thread through BadgeUiRunnable.
 */
package com.zenrivio.mirakano.android;

import org.json.JSONObject;

class BadgeDataRunnable implements Runnable {

    final BadgeResponseCallback variable;
    final JSONObject data;

    BadgeDataRunnable(BadgeResponseCallback variable, JSONObject data) {
        this.variable = variable;
        this.data = data;
    }

    @Override
    public void run() {
        this.variable.activity.runOnUiThread(new BadgeUiRunnable(this));
    }
}
