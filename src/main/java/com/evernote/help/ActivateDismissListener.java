/*
 * Negative-button handler for the activation dialog. It records value -1, cancels the dialog and
 * clears the pending promo code.
 */
package com.evernote.help;

import android.content.DialogInterface;

import com.google.android.apps.analytics.dispatch.AnalyticsTracker;

final class ActivateDismissListener
  implements DialogInterface.OnClickListener
{
  final FeatureDiscoveryPromo promo;

  ActivateDismissListener(FeatureDiscoveryPromo paramFeatureDiscoveryPromo)
  {
    this.promo = paramFeatureDiscoveryPromo;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    AnalyticsTracker.getInstance().trackEvent("ButtonClick", "FeatureDiscoveryPromo", "ActivateDialog", -1);
    // cancel() also triggers the dialog's own cancel listener, if one is set.
    paramDialogInterface.cancel();
    this.promo.actionHandler.pendingPromoCode = null;
  }
}
