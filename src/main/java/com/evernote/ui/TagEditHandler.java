/*
 * Finishes the activity on message code 1 and ignores any other code.
 */
package com.evernote.ui;

import android.os.Handler;
import android.os.Message;

final class TagEditHandler extends Handler {
   final TagEditActivity activity;

   /**
    * Uses the current thread's looper, since no looper is passed to the handler.
    */
   TagEditHandler(TagEditActivity activity) {
      this.activity = activity;
   }

   public final void handleMessage(Message message) {
      switch(message.what) {
      case 1:
         TagEditActivity.logger.d("MSG_EXIT_ACTIVITY");
         this.activity.finish();
      default:
      }
   }
}
