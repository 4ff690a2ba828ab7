package com.evernote.ui;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.evernote.client.AccountManager2;
import com.evernote.market.featurette.FeaturetteActivity;
import com.evernote.market.offers.MarketHelper;

/**
 * Opens the order page, as a featurette inside the app when the market service is on, otherwise as
 * a web page.
 */
final class OrderNowClickListener implements Preference.OnPreferenceClickListener {

    private final EvernotePreferenceActivity activity;
    OrderNowClickListener(final EvernotePreferenceActivity activity) { this.activity = activity; }
    
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        EvernotePreferenceActivity.log.d("EvernotePreferneceActivity:smartnotebook: order now");
        // The featurette name passed to FeaturetteActivity.
        final String featuretteName = "moleskine-classic";

        Intent redirectIntent = new Intent();
        if (MarketHelper.isMarketServiceEnabled()) {
            com.google.android.apps.analytics.a.a_2.a().a("ButtonClick", "EvernotePreferneceActivity", "order_now_featurette", 0);
            // This replaces the blank intent created above.
            redirectIntent = new Intent(activity, FeaturetteActivity.class);
            redirectIntent.putExtra("EXTRA_FEATURETTE_NAME", featuretteName);
        } else {
            com.google.android.apps.analytics.a.a_2.a().a("ButtonClick", "EvernotePreferneceActivity", "order_now", 0);
            redirectIntent.setClass(activity, WebActivity.class);
            // Needs an active account; with none, getActiveAccount returns null and this call
            // throws. The URL is the bootstrap service URL followed by "/moleskine/".
            redirectIntent.setData(Uri.parse(AccountManager2.getInstance().getActiveAccount().getBootstrapServiceUrl() + "/moleskine/"));
        }
        activity.startActivity(redirectIntent);
        return true;
    }
    
}
