/*
 * Click listener for app-install calls to action. When the action has a URL, it logs an "Install"
 * analytics event if a tracker exists and then hands the URL to the configured LinkHandler.
 */
package com.evernote.announcements;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

final class AppInstallCtaListener implements View.OnClickListener
{
    final AnnouncementAction action;
    final Context context;

    AppInstallCtaListener(AnnouncementAction action, Context context) {
        this.action = action;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        // An empty or missing URL makes the click do nothing, without even an analytics event.
        if (!TextUtils.isEmpty(this.action.url)) {
            com.google.analytics.tracking.android.Tracker sTracker = AnalyticsTracker.getTracker();
            if (sTracker != null) {
                sTracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("Interaction", "Install", this.action.url, Long.valueOf(0))
                        .build());
            }
            LinkHandler appHandler = AnnouncementsConfig.getLinkHandler();
            // Uses the context given at construction, not the clicked view's context.
            appHandler.openLink(this.context, this.action.url);
        }
    }
}
