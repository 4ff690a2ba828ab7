/*
 * Background step that calls findRelatedNotes on whatever smartGroups list the activity holds when
 * this runs.
 */
package com.evernote.smart.noteworthy;

final class NotifyRunnable implements Runnable {
  
  final RefreshRunnable parent;
  
  NotifyRunnable(RefreshRunnable parentIn) {
    parent = parentIn;
  }

  @Override
  public final void run() {
      parent.parent.handler.activity.findRelatedNotes(parent.parent.handler.activity.smartGroups);
  }

}
