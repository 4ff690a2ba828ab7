/*
 * Click listener for show-window calls to action: it logs a "Market CTA" event labelled "default"
 * and resets the configured StateStore, with no URL involved.
 */
package com.evernote.announcements;

import android.view.View;

final class ShowWindowCtaListener implements View.OnClickListener
{
    final AnnouncementAction action;

    ShowWindowCtaListener(AnnouncementAction action) {
        this.action = action;
    }

    @Override
    public final void onClick(View v) {
        com.google.analytics.tracking.android.Tracker sTracker = AnalyticsTracker.getTracker();
        if (sTracker != null) {
            sTracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("Interaction", "Market CTA", "default", Long.valueOf(0))
                    .build());
        }
        StateStore manager = AnnouncementsConfig.getStateStore();
        manager.reset();
    }
}
