/*
 * Resumes a deferred digital purchase when a BILLING_PROVIDER_INITIALIZED broadcast arrives,
 * buying the SKU that the fragment kept in pendingSku through the BillingProviderFactory instance.
 * The SKU is cleared before buying, so a later broadcast finds none. Any exception shows the
 * web-billing fallback dialog instead. For each matching broadcast, the finally block hides the
 * progress dialog, unregisters the fragment's billingReceiver and clears waitingForBilling.
 */
package com.evernote.market.shopwindow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evernote.market.billing2.BillingProviderFactory;

final class BillingProviderReceiver extends BroadcastReceiver {

  BillingProviderReceiver(ShopWindowFragment fragment) {
    super();
    this.fragment = fragment;
  }

  final ShopWindowFragment fragment;

  @Override
  public final void onReceive(Context context, Intent intent) {
    if (intent != null && "BILLING_PROVIDER_INITIALIZED".equals(intent.getAction())) {
      try {
        if (TextUtils.isEmpty(this.fragment.pendingSku)) {
          ShopWindowFragment.log.b("MarketWebviewClient: received provider initialized broadcast but no sku");
          // Returning here still runs the finally block, so the receiver is unregistered even when
          // there is no SKU.
          return;
        }
        ShopWindowFragment.log.a((Object) "MarketWebviewClient: received provider initialized broadcast");
        String sku = this.fragment.pendingSku;
        this.fragment.pendingSku = null;
        // now resume
        fragment.buyDigitalProduct(
            BillingProviderFactory.getInstance(),
            sku);
      } catch (Exception ex) {
        // in this case fall back to web payment
        com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Generic", "ShopWindow", "goMarket_web_billing_fallback", 0);
        this.fragment.showErrorDialog(ShopWindowErrorCode.WEB_BILLING_FALLBACK, null, false);
        ShopWindowFragment.log.b("onReceive", ex);
      } finally {
        if (this.fragment.progressDialog != null) {
          this.fragment.progressDialog.hide();
        }
        android.support.v4.content.LocalBroadcastManager.getInstance(context).unregisterReceiver(this.fragment.billingReceiver);
        this.fragment.waitingForBilling = false;
      }
    }
  }
}
