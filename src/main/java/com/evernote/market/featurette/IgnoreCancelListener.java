/*
 * Cancel handler with an empty body: cancelling just closes the dialog and leaves the screen as it
 * is, and the stored fragment is never read.
 */
package com.evernote.market.featurette;

import android.content.DialogInterface;

final class IgnoreCancelListener
  implements DialogInterface.OnCancelListener
{
  final FeaturetteFragment fragment;

  IgnoreCancelListener(FeaturetteFragment paramFeaturetteFragment)
  {
    this.fragment = paramFeaturetteFragment;
  }

  @Override
  public final void onCancel(DialogInterface paramDialogInterface)
  {
  }
}
