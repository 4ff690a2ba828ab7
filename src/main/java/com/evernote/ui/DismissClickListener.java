/*
 * Click listener that only closes the dialog it belongs to; the activity reference is kept but not
 * used.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
   final TagEditActivity activity;

   DismissClickListener(TagEditActivity activity) {
      this.activity = activity;
   }

   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
