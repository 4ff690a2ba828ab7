package com.evernote.market.featurette;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evernote.market.billing2.BillingProviderFactory;

/**
 * This receiver should be called once whenever the inventory for a provider is initialized.
 * This reciever also takes the pending SKU from the fragment and buys it for the user.
 */
final class ProviderInitReceiver extends BroadcastReceiver {

    final FeaturetteFragment fragment;

    ProviderInitReceiver(FeaturetteFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Ignores any other action. The receiver is unregistered only after a matching broadcast.
        if (intent == null || !"BILLING_PROVIDER_INITIALIZED".equals(intent.getAction())) {
            return;
        }

        try {
            if (TextUtils.isEmpty(fragment.pendingSku)) {
                FeaturetteFragment.LOG.b("MarketWebviewClient: received provider initialized broadcast but no sku");
                return;
            }

            FeaturetteFragment.LOG.a("MarketWebviewClient: received provider initialized broadcast");

            // The pending sku is cleared before buying, so a repeated broadcast cannot buy twice.
            final String sku = fragment.pendingSku;
            // null this out so that we know we handled it
            fragment.pendingSku = null;

            fragment.buyDigitalProduct(BillingProviderFactory.getInstance(), sku);

        } catch (Exception e) {
            fragment.showErrorDialog(FeaturetteErrorCode.WEB_BILLING_FALLBACK, null, false);
            FeaturetteFragment.LOG.b("onReceive", e);
        } finally {
            if (fragment.progressDialog != null) {
                fragment.progressDialog.hide();
            }
            // Always runs, even on early return or error: the progress dialog is hidden and
            // fragment.billingReceiver is unregistered.
            android.support.v4.content.LocalBroadcastManager.getInstance(context).unregisterReceiver(fragment.billingReceiver);
            fragment.receiverRegistered = false;
        }
    }
}
