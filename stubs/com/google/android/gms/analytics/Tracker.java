// Stand-in for the Google Analytics Tracker (play-services-analytics-impl is not served by the registry):
// holds the tracker fields and writes each hit, merged with them, to the log instead of sending it.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class Tracker {

    private static final String TAG = "GAv4";

    private final Map<String, String> fields = new HashMap<>();

    Tracker() {
    }

    public synchronized void set(String key, String value) {
        if (value == null) fields.remove(key);
        else fields.put(key, value);
    }

    /** The field set under key, or null. */
    public synchronized String get(String key) {
        return fields.get(key);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new TreeMap<>();
        synchronized (this) {
            hit.putAll(fields);
        }
        hit.putAll(params);
        Log.i(TAG, "hit " + hit);
    }
}
