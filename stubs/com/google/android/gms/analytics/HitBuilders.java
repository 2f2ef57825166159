// Stand-in for Google Analytics HitBuilders (play-services-analytics-impl is not served by the registry):
// builds the parameter map of an event hit.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    private HitBuilders() {
    }

    public static class EventBuilder {

        private final Map<String, String> params = new HashMap<>();

        public EventBuilder() {
            params.put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            return put("&ec", category);
        }

        public EventBuilder setAction(String action) {
            return put("&ea", action);
        }

        public EventBuilder setLabel(String label) {
            return put("&el", label);
        }

        public EventBuilder setCustomDimension(int index, String dimension) {
            return put("&cd" + index, dimension);
        }

        /** A null value leaves the parameter out. */
        private EventBuilder put(String key, String value) {
            if (value == null) params.remove(key);
            else params.put(key, value);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }
}
