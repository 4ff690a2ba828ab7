package com.evernote.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.evernote.client.AccountManager;
import com.evernote.market.featurette.FeaturetteActivity;
import com.evernote.market.offers.MarketHelper;

/**
 * Sends the user to order a notebook, through the market featurette if enabled, or otherwise the
 * account's web page.
 */
final class OrderNowClickListener implements View.OnClickListener {

    final SmartNotebookSettingsActivity activity;

    OrderNowClickListener(SmartNotebookSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        SmartNotebookSettingsActivity.logger.d("smartnotebook: order now");
        Intent i = new Intent();
        // Each branch reports its own analytics label, so the two paths can be told apart.
        if (MarketHelper.isMarketServiceEnabled()) {
            com.google.android.apps.analytics.a.a_2.a().a("ButtonClick", "SmartNotebookSettingsActivity",
                    "order_now_featurette", 0);
            i = new Intent(activity, FeaturetteActivity.class);
            i.putExtra("EXTRA_FEATURETTE_NAME", "moleskine-classic");
        } else {
            com.google.android.apps.analytics.a.a_2.a().a("ButtonClick", "SmartNotebookSettingsActivity",
                    "order_now", 0);
            i.setClass(activity, WebActivity.class);
            // This needs an active account. The URL is its web URL followed by "/moleskine/".
            i.setData(Uri.parse(AccountManager.getInstance().getActiveAccount().getWebUrl()
                    + "/moleskine/"));
        }
        activity.startActivity(i);
    }
}
