/*
 * Ends tag editing when the dialog's negative button is pressed.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class TagEditNegativeClickListener implements DialogInterface.OnClickListener {
   final TagEditDialogFragment fragment;

   TagEditNegativeClickListener(TagEditDialogFragment fragment) {
      this.fragment = fragment;
   }

   public final void onClick(DialogInterface dialog, int which) {
      this.fragment.finishEditing();
   }
}
