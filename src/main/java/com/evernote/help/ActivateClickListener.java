/*
 * Positive-button handler for the activation dialog. It clears the pending promo code, then,
 * unless the promo activity is finishing, records value 1 and opens the promo action.
 */
package com.evernote.help;

import android.content.DialogInterface;

import com.google.android.apps.analytics.dispatch.AnalyticsTracker;

final class ActivateClickListener
  implements DialogInterface.OnClickListener
{
  final FeatureDiscoveryPromo promo;

  ActivateClickListener(FeatureDiscoveryPromo paramFeatureDiscoveryPromo)
  {
    this.promo = paramFeatureDiscoveryPromo;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // The code is cleared before the finishing check, so it is dropped in both cases.
    this.promo.actionHandler.pendingPromoCode = null;
    if (!this.promo.isFinishing())
    {
      AnalyticsTracker.getInstance().trackEvent("ButtonClick", "FeatureDiscoveryPromo", "ActivateDialog", 1);
      this.promo.openPromoAction();
    }
  }
}
