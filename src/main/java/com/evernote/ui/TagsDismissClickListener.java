/*
 * Closes the dialog it belongs to; the fragment reference is kept but not used.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class TagsDismissClickListener implements DialogInterface.OnClickListener {
   final TagsFragment fragment;

   TagsDismissClickListener(TagsFragment fragment) {
      this.fragment = fragment;
   }

   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
