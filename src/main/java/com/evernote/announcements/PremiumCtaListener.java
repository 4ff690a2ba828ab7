/*
 * Click listener for premium calls to action: it logs a "Go Premium" event labelled with the
 * action's analytics label, then writes the action's source URL to the configured SettingStore.
 */
package com.evernote.announcements;

import android.view.View;

final class PremiumCtaListener implements View.OnClickListener
{
    final AnnouncementAction action;

    PremiumCtaListener(AnnouncementAction action) {
        this.action = action;
    }

    @Override
    public final void onClick(View v) {
        // Unlike the URL-based listeners, this runs on every click with no URL check.
        com.google.analytics.tracking.android.Tracker sTracker = AnalyticsTracker.getTracker();
        if (sTracker != null) {
            sTracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("Interaction", "Go Premium", this.action.analyticsLabel, Long.valueOf(0))
                    .build());

        }

        SettingStore store = AnnouncementsConfig.getSettingStore();
        store.setValue(action.sourceUrl);

    }
}
