/*
 * Handler on the given looper that opens the unsupported dialog for message code 2; the message's
 * obj must be a Context.
 */
package com.evernote.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class StandardDialogHandler extends Handler {
   StandardDialogHandler(Looper looper) {
      super(looper);
   }

   public final void handleMessage(Message message) {
      if(message.what == 2) {
         StandardDialogActivity.launchUnsupportedDialog((Context)message.obj);
      }

   }
}
