/*
 * Holds the name that AnalyticsTracker.trackScreen sets before sending an app-view hit.
 */
package com.evernote.skitchkit.analytics;

public final class ScreenName {

    private String name;


    public ScreenName(final String name) {
        this.name = name;
    }


    public String getName() {
        return name;
    }
}
