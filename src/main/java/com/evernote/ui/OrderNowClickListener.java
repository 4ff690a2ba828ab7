package com.evernote.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.view.View;

import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.market.featurette.FeaturetteActivity;
import com.evernote.market.offers.MarketHelper;

/**
 * Opens the order page, as a featurette inside the app when the market service is on, otherwise as
 * a web page. Serves the preference screen's item and the smart notebook settings' button.
 */
final class OrderNowClickListener implements Preference.OnPreferenceClickListener, View.OnClickListener {

    private final Activity activity;
    OrderNowClickListener(final EvernotePreferenceActivity activity) { this.activity = activity; }

    OrderNowClickListener(SmartNotebookSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        EvernotePreferenceActivity.log.d("EvernotePreferneceActivity:smartnotebook: order now");
        open("EvernotePreferneceActivity");
        return true;
    }

    @Override
    public final void onClick(View v) {
        SmartNotebookSettingsActivity.logger.d("smartnotebook: order now");
        open("SmartNotebookSettingsActivity");
    }

    private void open(String screen) {
        // The featurette name passed to FeaturetteActivity.
        final String featuretteName = "moleskine-classic";

        Intent redirectIntent = new Intent();
        // Each branch reports its own analytics label, so the two paths can be told apart.
        if (MarketHelper.isMarketServiceEnabled()) {
            com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("ButtonClick", screen, "order_now_featurette", 0);
            // This replaces the blank intent created above.
            redirectIntent = new Intent(activity, FeaturetteActivity.class);
            redirectIntent.putExtra("EXTRA_FEATURETTE_NAME", featuretteName);
        } else {
            com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("ButtonClick", screen, "order_now", 0);
            redirectIntent.setClass(activity, WebActivity.class);
            // Needs an active account; with none, getActiveAccount returns null and this call
            // throws. The URL is the bootstrap service URL (preferences) or the account's web URL
            // (smart notebook settings), followed by "/moleskine/".
            AccountInfo account = AccountManager2.getInstance().getActiveAccount();
            String base = activity instanceof SmartNotebookSettingsActivity ? account.getWebPrefixUrl() : account.getBootstrapServiceUrl();
            redirectIntent.setData(Uri.parse(base + "/moleskine/"));
        }
        activity.startActivity(redirectIntent);
    }

}
