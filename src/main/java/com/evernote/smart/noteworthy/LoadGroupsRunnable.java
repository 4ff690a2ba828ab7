/*
 * Worker-thread step that builds a fresh list with createSmartGroups(null) and posts it, wrapped
 * in ApplyGroupsRunnable, to the activity's handler.
 */
package com.evernote.smart.noteworthy;

import java.util.ArrayList;

final class LoadGroupsRunnable implements Runnable {

  final EventsHandler handler;

  LoadGroupsRunnable(EventsHandler handlerIn) {
    handler = handlerIn;
  }

  @Override
  public final void run() {
    ArrayList<SmartGroup> groups = handler.activity.createSmartGroups(null);
    handler.activity.handler.post(new ApplyGroupsRunnable(this, groups));
  }

}
