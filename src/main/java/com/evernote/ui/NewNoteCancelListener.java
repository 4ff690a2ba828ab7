/*
 * When the dialog is cancelled, this removes dialog 7 from the fragment and then calls
 * finishWithResult, so cancelling also ends the new-note fragment's flow.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class NewNoteCancelListener implements DialogInterface.OnCancelListener
{
  /** The outer fragment. */
  final NewNoteFragment fragment;
  
  /** Construct with reference to containing fragment. */
  NewNoteCancelListener(NewNoteFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public final void onCancel(DialogInterface dialog)
  {
    fragment.removeDialogSafely(7);
    fragment.finishWithResult();
  }
  
}
