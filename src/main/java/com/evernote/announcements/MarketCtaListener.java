/*
 * Click listener for market calls to action. When the action has a URL, it logs a "Market CTA"
 * event if a tracker exists and records the URL as the configured StateStore's state.
 */
package com.evernote.announcements;

import android.text.TextUtils;
import android.view.View;

final class MarketCtaListener implements View.OnClickListener
{
    final AnnouncementAction action;

    MarketCtaListener(AnnouncementAction action) {
        this.action = action;
    }

    @Override
    public final void onClick(View v) {
        // An empty or missing URL makes the click a no-op.
        if (!TextUtils.isEmpty(this.action.url)) {
            com.google.analytics.tracking.android.Tracker sTracker = AnalyticsTracker.getTracker();
            if (sTracker != null) {
                sTracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("Interaction", "Market CTA", this.action.url, Long.valueOf(0))
                        .build());
            }
            StateStore manager = AnnouncementsConfig.getStateStore();
            manager.setState(this.action.url);

        }
    }
}
