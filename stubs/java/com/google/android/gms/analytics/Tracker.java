// Stand-in for com.google.android.gms.analytics.Tracker (Google Analytics SDK). Hits are dropped:
// nothing is sent.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Drops the hit here; the SDK dispatches it.
     */
    public void send(Map<String, String> hit) {
    }
}
