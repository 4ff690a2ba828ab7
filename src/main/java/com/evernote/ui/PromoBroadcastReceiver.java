/*
 * Reacts to two broadcast actions while the activity is not finishing. A promo-enabled broadcast
 * refreshes feature discovery and shows the promo if it is new; a refresh broadcast only refreshes
 * feature discovery. Any other action is ignored.
 */
package com.evernote.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.util.PromoController;

final class PromoBroadcastReceiver extends BroadcastReceiver {

    private final EvernoteFragmentActivity activity;
    PromoBroadcastReceiver(EvernoteFragmentActivity activity) { this.activity = activity; }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (activity.isFinishing()) { return; }

        String action = intent.getAction();
        if ("com.evernote.action.ACTION_PROMO_ENABLED".equals(action)) {
            AccountInfo info = AccountManager2.getInstance().getActiveAccount();
            // With no active account the check passes and the promo path still runs. Only an
            // account whose isUserBusiness2 returns true skips both steps.
            if (info != null && info.isUserBusiness2()) { return; }

            activity.refreshFeatureDiscovery();

            PromoController.showPromoIfNew(activity);
        } else if ("com.evernote.action.ACTION_REFRESH_FEATURE_DISCOVERY".equals(action)) {
            activity.refreshFeatureDiscovery();
        }
    }

}
