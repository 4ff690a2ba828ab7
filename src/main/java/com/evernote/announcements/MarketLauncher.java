/*
 * Links the announcements module's state hooks to the market screens: isActive reports whether the
 * market service is enabled, setState opens a featurette page for the given id, and reset opens
 * the shop window.
 */
package com.evernote.announcements;

import android.content.Context;
import android.content.Intent;

import com.evernote.market.featurette.FeaturetteActivity;
import com.evernote.market.offers.MarketHelper;
import com.evernote.market.shopwindow.ShopWindowActivity;

final class MarketLauncher implements StateStore {

    final Context context;

    MarketLauncher(Context context) {
        this.context = context;
    }

    @Override
    public boolean isActive() {

        boolean marketActive = false;
        try {
            // Any exception from the check is logged and treated as disabled.
            marketActive = MarketHelper.isMarketServiceEnabled();
        } catch (Exception e) {
            AnnouncementManager.logger.c("Error checking whether market is enabled", e);
        }

        return marketActive;
    }

    @Override
    public void setState(String id) {
        Intent intent = new Intent(context, FeaturetteActivity.class);
        intent.putExtra("EXTRA_FEATURETTE_URL", id);
        // AnnouncementManager builds this with the application context, which needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void reset() {
        Intent intent = new Intent(context, ShopWindowActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
