/*
 * Dialog button handler that adds nothing to the dialog's own default handling, for buttons that
 * only close it; the fragment is held but not read.
 */
package com.evernote.market.featurette;

import android.content.DialogInterface;

final class IgnoreClickListener
  implements DialogInterface.OnClickListener
{
  final FeaturetteFragment fragment;

  IgnoreClickListener(FeaturetteFragment paramFeaturetteFragment)
  {
    this.fragment = paramFeaturetteFragment;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
  }
}
