/*
 * Shows the activity's stored note count in its action bar when run on the handler; any exception
 * while updating is swallowed.
 */
package com.evernote.ui.maps;

final class NoteCountDisplayRunnable implements Runnable {
  final NoteCountRunnable parent;

  NoteCountDisplayRunnable(NoteCountRunnable parent) {
    this.parent = parent;
  }

  public final void run() {
    try {
      this.parent.activity.getActivityActionBar().setCountText(String.valueOf(this.parent.activity.actionBarCount));
      return;
    } catch (Exception e) {
    }
  }
}
