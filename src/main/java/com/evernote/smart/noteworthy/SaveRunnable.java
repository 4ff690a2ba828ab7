/*
 * Worker-thread step that passes the activity's current smartGroups list to createSmartGroups,
 * then posts a RefreshRunnable to the activity's handler.
 */
package com.evernote.smart.noteworthy;

final class SaveRunnable implements Runnable {

  final EventsHandler handler;

  SaveRunnable(EventsHandler handlerIn) {
    handler = handlerIn;
  }
  
  @Override
  public final void run() {
    handler.activity.createSmartGroups(handler.activity.smartGroups);
    handler.activity.handler.post(new RefreshRunnable(this));
  }
  
}
