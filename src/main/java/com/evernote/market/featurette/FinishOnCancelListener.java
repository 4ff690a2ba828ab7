/*
 * Dialog cancel handler that finishes the fragment's hosting activity, so cancelling the dialog
 * also leaves the screen; getActivity() must not be null then.
 */
package com.evernote.market.featurette;

import android.content.DialogInterface;

final class FinishOnCancelListener
  implements DialogInterface.OnCancelListener
{
  final FeaturetteFragment fragment;

  FinishOnCancelListener(FeaturetteFragment paramFeaturetteFragment)
  {
    this.fragment = paramFeaturetteFragment;
  }

  @Override
  public final void onCancel(DialogInterface paramDialogInterface)
  {
    this.fragment.getActivity().finish();
  }
}
