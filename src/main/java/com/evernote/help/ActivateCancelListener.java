package com.evernote.help;

import android.content.DialogInterface;

import com.google.android.apps.analytics.dispatch.a_2;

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
    try
    {
      a_2.a().a("ButtonClick", "FeatureDiscoveryPromo", "ActivateDialog", 0);
      this.promo.removeDialog(332);
      this.promo.finish();
      return;
    }
    catch (Exception localException)
    {
    }
  }
}
