/*
 * Posted step after a save: it rebuilds the adapter, then starts a NotifyRunnable thread to look
 * up related notes.
 */
package com.evernote.smart.noteworthy;

final class RefreshRunnable implements Runnable {

  final SaveRunnable parent;
  
  RefreshRunnable(SaveRunnable parentIn) {
    parent = parentIn;
  }
  
  @Override
  public final void run() {
    parent.handler.activity.setAdapter();
    new Thread(new NotifyRunnable(this)).start();
  }

}
