/*
 * Closes the clicked dialog, then sends an empty message with code 1 to the tag edit activity's
 * handler.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class DismissAndRefreshClickListener implements DialogInterface.OnClickListener {
   final TagEditActivity activity;

   DismissAndRefreshClickListener(TagEditActivity activity) {
      this.activity = activity;
   }

   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      this.activity.handler.sendEmptyMessage(1);
   }
}
