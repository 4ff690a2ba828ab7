// Stands in for the Google Analytics v3 library's MapBuilder (scrambled name): builds the field map of one hit.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class au {

    private final Map<String, String> fields = new HashMap<String, String>();

    /** createEvent(category, action, label, value) */
    public static au a(String category, String action, String label, Long value) {
        au b = new au();
        b.fields.put("&t", "event");
        b.fields.put("&ec", category);
        b.fields.put("&ea", action);
        b.fields.put("&el", label);
        b.fields.put("&ev", value == null ? null : value.toString());
        return b;
    }

    /** createAppView() */
    public static au b() {
        au b = new au();
        b.fields.put("&t", "appview");
        return b;
    }

    /** build() */
    public Map<String, String> a() {
        return new HashMap<String, String>(fields);
    }
}
