/*
 * Dialog button handler that finishes the fragment's hosting activity, whichever button was
 * pressed; the fragment must still be attached.
 */
package com.evernote.market.featurette;

import android.content.DialogInterface;

final class FinishOnClickListener
  implements DialogInterface.OnClickListener
{
  final FeaturetteFragment fragment;

  FinishOnClickListener(FeaturetteFragment paramFeaturetteFragment)
  {
    this.fragment = paramFeaturetteFragment;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.fragment.getActivity().finish();
  }
}
