/*
 * Holds the activity and asks its window manager for the default display's metrics on each call,
 * so a changed width is picked up.
 */
package com.zenrivio.mirakano.android;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Reads the display size of the given activity's window.
 */
public class ScreenHelper {
    private Activity activity;

    public ScreenHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * The full display width in pixels, e.g. 1080 on a 1080 x 1920 screen.
     */
    public int getScreenWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
}
