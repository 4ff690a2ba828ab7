/*
 * Reports whether the app named by a market link is already installed, so announcements can be
 * filtered on that.
 */
package com.evernote.announcements;

import android.content.Context;
import android.text.TextUtils;

import com.evernote.util.MarketApp;
import com.evernote.util.MarketUtils;

final class ActionUrlChecker implements UrlFilter {

    final Context context;

    ActionUrlChecker(Context context) {
        this.context = context;
    }

    @Override
    public boolean matchesUrl(String marketLink) {
        boolean appInstalled = false;
        String packageName = AnnouncementManager.parseReferrerId(marketLink);
        MarketApp app = MarketApp.fromPackageName(packageName);
        // A known MarketApp is checked through its own lookup, and an unknown id is checked by raw
        // package name; a link with no id parameter yields false.
        if (app != null) {
            appInstalled = MarketUtils.isAppInstalled(context, app);
        } else {
            if (!TextUtils.isEmpty(packageName)) {
                appInstalled = MarketUtils.isPackageInstalled2(context, packageName);
            }
        }

        return appInstalled;
    }
}
