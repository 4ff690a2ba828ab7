package com.evernote.ui;

import android.content.DialogInterface;

/**
 * A listener for the logout request canceled.  In this case, this
 * listener dismisses the dialog.
 */
final class LogOutCancelListener implements DialogInterface.OnClickListener
{
  /** Local reference to the enclosing fragment. */
  final HomeFragment fragment;
  
  /** Construct instance from reference to fragment. */
  LogOutCancelListener(HomeFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // Only removes dialog 362. No logout state is changed.
    fragment.removeDialogSafely(362);
  }
}
