/*
 * When the dialog is cancelled, for example by the back key, the activity that owns it is
 * finished.
 */
package com.evernote.ui;

import android.app.Activity;
import android.content.DialogInterface;

final class FinishActivityCancelListener implements DialogInterface.OnCancelListener {
   final Activity activity;

   FinishActivityCancelListener(Activity activity) {
      this.activity = activity;
   }

   public final void onCancel(DialogInterface dialog) {
      this.activity.finish();
   }
}
