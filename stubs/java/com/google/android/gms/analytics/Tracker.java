// Stand-in for com.google.android.gms.analytics.Tracker (Google Analytics SDK), under both the
// plain and the obfuscated (a) names the app calls. Hits are dropped: nothing is sent.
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

    /** Same as setScreenName. */
    public void a(String screenName) {
        setScreenName(screenName);
    }

    public void send(Map<String, String> hit) {
    }

    /** Same as send. */
    public void a(Map<String, String> hit) {
        send(hit);
    }
}
