// Stands in for the Google Analytics v3 library's Tracker: keeps its fields and logs each hit on this device only.
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final Map<String, String> fields = new HashMap<String, String>();

    public Tracker(String trackingId) {
        fields.put("&tid", trackingId);
    }

    public void set(String key, String value) {
        fields.put(key, value);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> all = new HashMap<String, String>(fields);
        all.putAll(hit);
        // Only logs the merged hit; the library's send queues it for dispatch.
        Log.d("Analytics", all.toString());
    }
}
