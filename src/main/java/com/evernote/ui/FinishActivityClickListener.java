/*
 * A click on any button of the dialog finishes the given activity, whichever button was pressed.
 */
package com.evernote.ui;

import android.app.Activity;
import android.content.DialogInterface;

final class FinishActivityClickListener implements DialogInterface.OnClickListener {
   final Activity activity;

   FinishActivityClickListener(Activity activity) {
      this.activity = activity;
   }

   public final void onClick(DialogInterface dialog, int which) {
      this.activity.finish();
   }
}
