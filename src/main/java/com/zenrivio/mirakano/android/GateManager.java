/*
 * Holds one screen name and code pair, overwritten by each recordScreen call, and writes the pair
 * to the debug log under its own tag.
 */
package com.zenrivio.mirakano.android;

import android.content.Context;
import android.util.Log;

/**
 * Keeps the last screen reported from BaseActivity.onPause together with its code. Nothing reads
 * the values back; they are only logged.
 */
public class GateManager {
    private Context context;
    private String lastScreen = null;
    private int lastCode = 0;
    final String logTag = "MirakanoProd_Gate";

    public GateManager(Context context) {
        this.context = context;
    }

    /**
     * Records the screen name (the activity's simple class name) and its code, e.g. 200.
     */
    public void recordScreen(String screen, int code) {
        this.lastScreen = screen;
        this.lastCode = code;
        // Appears as, e.g., "screen : MainActivity / code : 200"; only the latest call's values
        // are kept.
        Log.d(logTag, "screen : " + lastScreen + " / code : " + String.valueOf(lastCode));
    }
}
