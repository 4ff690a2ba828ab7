/*
 * Immutable value holding an analytics event's category, action and label, set once in the
 * constructor.
 */
package com.evernote.skitchkit.analytics;

/**
 * One analytics event: category, action and label.
 */
public class AnalyticsEvent {

    private final String category;
    private final String action;
    private final String label;

    /**
     * Values are stored as given, with no null check, so the getters may return null.
     */
    public AnalyticsEvent(String category, String action, String label) {
        this.category = category;
        this.action = action;
        this.label = label;
    }

    public String getCategory() {
        return category;
    }

    public String getAction() {
        return action;
    }

    public String getLabel() {
        return label;
    }
}
