package com.evernote.market.featurette;

import android.content.DialogInterface;

import com.evernote.client.AccountManager2;

/**
 * Clears the stored last purchase time by setting it to zero. Any failure is only logged.
 */
final class ClearBillingClickListener
  implements DialogInterface.OnClickListener
{
  final FeaturetteFragment fragment;

  ClearBillingClickListener(FeaturetteFragment paramFeaturetteFragment)
  {
    this.fragment = paramFeaturetteFragment;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    try
    {
      AccountManager2.getInstance().getActiveAccount().setLastPurchaseCompleted(0L);
      return;
    }
    catch (Exception localException)
    {
      FeaturetteFragment.LOG.b("", localException);
    }
  }
}
