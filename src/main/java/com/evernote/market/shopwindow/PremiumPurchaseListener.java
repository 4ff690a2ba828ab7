/*
 * Dialog button handler that switches billing to the web provider and starts a purchase of the
 * fragment's purchasingSku, defaulting it to premium-1year when none is set. It then finishes the
 * host activity. Exceptions are caught, so the activity stays open if the purchase call throws.
 */
package com.evernote.market.shopwindow;

import android.content.DialogInterface;

import com.evernote.market.billing2.BillingProviderFactory;

final class PremiumPurchaseListener implements DialogInterface.OnClickListener {

  PremiumPurchaseListener(ShopWindowFragment fragment) {
    this.fragment = fragment;
  }

  final ShopWindowFragment fragment;

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    try {
      BillingProviderFactory.resetToWebProvider();
      if (this.fragment.purchasingSku == null) {
        this.fragment.purchasingSku = "premium-1year";
      }
      BillingProviderFactory.getInstance().purchase(this.fragment.purchasingSku, this.fragment.activity, 0, null);
      this.fragment.activity.finish();
    } catch (Exception ex) {
      ShopWindowFragment.log.b("", ex);
    }
  }
}
