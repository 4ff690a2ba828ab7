/*
 * Handles a tap on a sidebar callout: it sends an Interaction/sidebar analytics event labelled
 * with the callout URI, then opens that URI with a view intent from the adapter's activity.
 */
package com.evernote.announcements;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class SidebarCalloutClickListener implements View.OnClickListener {

    final SideBarCallout callout;
    final AnnouncementSidebarAdapter adapter;

    SidebarCalloutClickListener(AnnouncementSidebarAdapter adapter, SideBarCallout callout) {
        this.adapter = adapter;
        this.callout = callout;
    }

    @Override
    public void onClick(View view) {
        com.google.analytics.tracking.android.Tracker tracker = AnalyticsTracker.getTracker();
        // The tracker stays null until AnalyticsTracker.startSession has run; in that case the
        // event is skipped but the URI still opens.
        if (tracker != null) {
            tracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent(
                    "Interaction",
                    "sidebar",
                    callout.getUri(),
                    0L)
                    .build());
        }

        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(callout.getUri()));
        adapter.activity.startActivity(i);
    }
}
