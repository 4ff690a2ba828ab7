// Stands in for the Google Analytics v3 library's MapBuilder: builds the field map of one hit.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

    private final Map<String, String> fields = new HashMap<String, String>();

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        MapBuilder b = new MapBuilder();
        b.fields.put("&t", "event");
        b.fields.put("&ec", category);
        b.fields.put("&ea", action);
        b.fields.put("&el", label);
        b.fields.put("&ev", value == null ? null : value.toString());
        return b;
    }

    public static MapBuilder createAppView() {
        MapBuilder b = new MapBuilder();
        b.fields.put("&t", "appview");
        return b;
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(fields);
    }
}
