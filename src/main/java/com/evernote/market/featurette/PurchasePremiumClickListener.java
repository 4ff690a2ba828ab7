/*
 * Starts a purchase from a dialog button through the web billing provider, then closes the
 * featurette activity.
 */
package com.evernote.market.featurette;

import android.content.DialogInterface;

import com.evernote.market.billing2.BillingProviderFactory;

final class PurchasePremiumClickListener
  implements DialogInterface.OnClickListener
{
  final FeaturetteFragment fragment;

  PurchasePremiumClickListener(FeaturetteFragment paramFeaturetteFragment)
  {
    this.fragment = paramFeaturetteFragment;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    try
    {
      // The provider is reset to web before getInstance() is asked for one.
      BillingProviderFactory.resetToWebProvider();
      // With no SKU chosen, the one-year premium SKU is bought by default.
      if (this.fragment.buyingSku == null)
        this.fragment.buyingSku = "premium-1year";
      BillingProviderFactory.getInstance().purchase(this.fragment.buyingSku, this.fragment.activity, 0, null);
      // The activity finishes only after purchase() returns normally; if that call throws, the
      // activity stays open.
      this.fragment.activity.finish();
      return;
    }
    catch (Exception localException)
    {
      FeaturetteFragment.LOG.b("", localException);
    }
  }
}
