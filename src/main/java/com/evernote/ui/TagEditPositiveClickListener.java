/*
 * Commits the pending tag when the dialog's positive button is pressed.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class TagEditPositiveClickListener implements DialogInterface.OnClickListener {
   final TagEditDialogFragment fragment;

   TagEditPositiveClickListener(TagEditDialogFragment fragment) {
      this.fragment = fragment;
   }

   public final void onClick(DialogInterface dialog, int which) {
      this.fragment.commitPendingTag();
   }
}
