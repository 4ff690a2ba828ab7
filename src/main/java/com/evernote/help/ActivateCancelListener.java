/*
 * Handles cancelling the activation dialog. It clears the pending promo code, records the cancel
 * with value 0, removes dialog 332 and finishes the promo activity.
 */
package com.evernote.help;

import android.content.DialogInterface;

import com.google.android.apps.analytics.dispatch.AnalyticsTracker;

final class ActivateCancelListener
  implements DialogInterface.OnCancelListener
{
  final FeatureDiscoveryPromo promo;

  ActivateCancelListener(FeatureDiscoveryPromo paramFeatureDiscoveryPromo)
  {
    this.promo = paramFeatureDiscoveryPromo;
  }

  public final void onCancel(DialogInterface paramDialogInterface)
  {
    this.promo.actionHandler.pendingPromoCode = null;
    // Exceptions from tracking or removing the dialog are swallowed. If one is thrown before
    // finish, the activity stays open.
    try
    {
      AnalyticsTracker.getInstance().trackEvent("ButtonClick", "FeatureDiscoveryPromo", "ActivateDialog", 0);
      this.promo.removeDialog(332);
      this.promo.finish();
      return;
    }
    catch (Exception localException)
    {
    }
  }
}
