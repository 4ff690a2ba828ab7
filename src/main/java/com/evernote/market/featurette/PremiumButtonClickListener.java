/*
 * Click handler for the native premium month and year buttons. It picks the SKU from the clicked
 * view's id, records an analytics event, and starts the purchase through the fragment's
 * shouldOverrideUrl using the app context.
 */
package com.evernote.market.featurette;

import android.view.View;
import android.widget.Toast;

import com.evernote.R;

final class PremiumButtonClickListener implements View.OnClickListener {
    final FeaturetteFragment fragment;

    PremiumButtonClickListener(FeaturetteFragment fe) {
        this.fragment = fe;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        try {
            int i = v.getId();
            if (i == R.id.featurette_month_btn) {
                com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("ButtonClick", "Featurette", "buyDigitalNative_premium-1mon", 0);
                this.fragment.shouldOverrideUrl(this.fragment.appContext, "premium-1mon");
            } else if (i == R.id.featurette_year_btn) {
                com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("ButtonClick", "Featurette", "buyDigitalNative_premium-1year", 0);
                this.fragment.shouldOverrideUrl(this.fragment.appContext, "premium-1year");
            } else {
                // Any other view id is reported as a failed operation.
                Toast.makeText(this.fragment.appContext, R.string.operation_failed, Toast.LENGTH_LONG).show();
                FeaturetteFragment.LOG.error("mPremiumBtnClickListener: invalid id = " + i);
            }
        } catch (Exception e) {
            // A failure to start the purchase shows the generic failure toast here, not the
            // PURCHASE_FAILED dialog used by the web view path.
            Toast.makeText(this.fragment.appContext, R.string.operation_failed, Toast.LENGTH_LONG).show();
            FeaturetteFragment.LOG.error("mPremiumBtnClickListener", e);
        }
    }
}
