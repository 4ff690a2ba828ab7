/*
 * Dialog click listener that dismisses the dialog for any button id; the stored fragment plays no
 * part in the click.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class DialogDismissListener
implements DialogInterface.OnClickListener {

  DialogDismissListener(final NoteListFragment f) {
    this.fragment = f;
  }

  final NoteListFragment fragment;

  @Override
  public final void onClick(final DialogInterface dialog, final int id) {
    dialog.dismiss();
  }
}
