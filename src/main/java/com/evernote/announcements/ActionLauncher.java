/*
 * Opens announcement links: a link whose host contains "google" and whose id query parameter names
 * a known MarketApp goes to MarketUtils for installation, and any other link is handed to the
 * system as a plain view intent.
 */
package com.evernote.announcements;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evernote.util.MarketApp;
import com.evernote.util.MarketUtils;

final class ActionLauncher implements LinkHandler {

    @Override
    public boolean canOpenLink(Context context, String url) {
        boolean canOpen = true;

        String packageName = AnnouncementManager.parseReferrerId(url);
        MarketApp app = MarketApp.fromPackageName(packageName);
        // A link that names no known MarketApp counts as openable, so only a recognised app can be
        // rejected, and only when MarketUtils reports it unsupported.
        if (app != null) {
            canOpen = MarketUtils.isAppSupported(app);
        }

        return canOpen;
    }

    @Override
    public void openLink(Context context, String url) {
        MarketApp app = MarketApp.fromPackageName(AnnouncementManager.parseReferrerId(url));
        if (app != null) {
            MarketUtils.installApp(context, app);
        } else {
            // If no activity handles the URI, the failure is only logged and the click does
            // nothing.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                AnnouncementManager.logger.b("Couldn't launch activity", e);
            }
        }
    }
}
