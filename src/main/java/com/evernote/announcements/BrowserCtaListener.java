/*
 * Click listener for browser calls to action: it records a "Browser Cta" analytics event and opens
 * the action's URL, doing nothing when the URL is empty.
 */
package com.evernote.announcements;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

final class BrowserCtaListener implements View.OnClickListener
{
    final AnnouncementAction action;

    BrowserCtaListener(AnnouncementAction action) {
        this.action = action;
    }

    @Override
    public final void onClick(View v) {
        if (!TextUtils.isEmpty(this.action.url)) {
            com.google.analytics.tracking.android.Tracker sTracker = AnalyticsTracker.getTracker();
            if (sTracker != null) {
                sTracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("Interaction", "Browser Cta", this.action.url, Long.valueOf(0))
                        .build());
            }
            // URLs with the authentication-service scheme are passed, with the source URL, to the
            // detail fragment's auth-link launcher instead of a browser.
            if (action.url.startsWith("evernote-authentication-service:")) {
                // Auth Link
                AnnouncementDetailFragmentWeb.launchAuthLink(this.action.context, this.action.url, this.action.sourceUrl);

            } else {
                // Other URLs open in the configured web view activity, with UTM parameters derived
                // from the source URL appended, passed as a Uri under "ExtraBrowserUri".
                Intent browserIntent = new Intent(action.context, AnnouncementsConfig.getWebViewActivityClass());
                browserIntent.putExtra("ExtraBrowserUri", Uri.parse(AnnouncementDetailFragmentWeb.appendUtmParams(action.url, action.sourceUrl)));
                action.context.startActivity(browserIntent);
            }
        }
    }
}
