// Stand-in for com.google.android.gms.analytics.HitBuilders (Google Analytics SDK), under both the
// plain and the obfuscated (a/b/c) names the app calls. A hit is a map of its fields.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class AppViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<String, String>();
            hit.put("type", "screenview");
            return hit;
        }

        /** Same as build. */
        public Map<String, String> a() {
            return build();
        }
    }

    public static class EventBuilder {
        private final Map<String, String> hit = new HashMap<String, String>();

        public EventBuilder() {
            hit.put("type", "event");
        }

        public EventBuilder setCategory(String category) {
            hit.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            hit.put("action", action);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(hit);
        }

        /** Same as setCategory. */
        public EventBuilder a(String category) {
            return setCategory(category);
        }

        /** Same as setAction. */
        public EventBuilder b(String action) {
            return setAction(action);
        }

        /** The event's label. */
        public EventBuilder c(String label) {
            hit.put("label", label);
            return this;
        }

        /** The event's value. */
        public EventBuilder a(long value) {
            hit.put("value", String.valueOf(value));
            return this;
        }

        /** Same as build. */
        public Map<String, String> a() {
            return build();
        }
    }
}
