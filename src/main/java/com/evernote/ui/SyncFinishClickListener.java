/*
 * Starts an update of the current app through MarketUtils, then finishes the activity.
 */
package com.evernote.ui;

import android.app.Activity;
import android.content.DialogInterface;

import com.evernote.util.MarketUtils;

final class SyncFinishClickListener implements DialogInterface.OnClickListener {
   final Activity activity;

   SyncFinishClickListener(Activity activity) {
      this.activity = activity;
   }

   public final void onClick(DialogInterface dialog, int which) {
      MarketUtils.updateCurrentApp(this.activity);
      this.activity.finish();
   }
}
