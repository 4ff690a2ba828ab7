/*
 * Handler bound to the looper of the thread that creates it. Message 1 starts a LoadGroupsRunnable
 * thread to build groups from scratch, and message 2 starts a SaveRunnable thread; other codes are
 * ignored.
 */
package com.evernote.smart.noteworthy;

import android.os.Handler;
import android.os.Message;

final class EventsHandler extends Handler {
  final EventsActivity    activity;

  EventsHandler(EventsActivity activityIn) {
    super();
    activity = activityIn;
  }

  @Override
  public final void handleMessage(final Message msg) {
    switch (msg.what) {
      case 1:
        EventsActivity.log.a((Object) "MSG_CREATE_LIST_SET_ADAPTER");
        new Thread(new LoadGroupsRunnable(this)).start();
        break;

      case 2:
        EventsActivity.log.a((Object) "MSG_HANDLE_SAVED_SMART_GROUP");
        new Thread(new SaveRunnable(this)).start();
        break;

      default:
        break;
    }
  }
}
