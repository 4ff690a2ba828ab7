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
        // Unlike the other listeners, this has no URL check. It tracks the analytics label and
        // passes the source URL to the setting store.
        com.google.analytics.tracking.android.bf sTracker = AnalyticsTracker.getTracker();
        if (sTracker != null) {
            sTracker.a(com.google.analytics.tracking.android.au.a("Interaction", "Go Premium", this.action.analyticsLabel, Long.valueOf(0))
                    .a());

        }

        SettingStore store = AnnouncementsConfig.getSettingStore();
        store.setValue(action.sourceUrl);

    }
}
