package com.evernote.ui;

import android.content.DialogInterface;

final class SignOutDialogListener implements DialogInterface.OnClickListener
{
  /** The enclosing fragment. */
  final HomeFragment fragment;
  
  /** Construct with a reference to the owning fragment. */
  SignOutDialogListener(HomeFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // Closes dialog 361, the same id the sign-out menu item opens, and changes no logout state.
    fragment.removeDialogSafely(361);
  }
  
}
