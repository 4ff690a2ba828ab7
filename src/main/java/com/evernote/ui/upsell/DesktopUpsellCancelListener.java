/*
 * Handles cancelling the desktop upsell's progress dialog: if the email task is still referenced,
 * it is cancelled and the hosting activity is closed.
 */
package com.evernote.ui.upsell;

import android.content.DialogInterface;

final class DesktopUpsellCancelListener
  implements DialogInterface.OnCancelListener
{
  final DesktopUpsellFragment fragment;

  DesktopUpsellCancelListener(DesktopUpsellFragment paramDesktopUpsellFragment)
  {
    this.fragment = paramDesktopUpsellFragment;
  }

  @Override
  public final void onCancel(DialogInterface paramDialogInterface)
  {
    // If no task is referenced (it never started, or it finished), cancelling the dialog leaves
    // the activity open.
    if (this.fragment.emailTask != null)
    {
      this.fragment.emailTask.cancel(true);
      this.fragment.finishActivity();
    }
  }
}
