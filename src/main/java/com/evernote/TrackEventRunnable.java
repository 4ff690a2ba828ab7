/*
 * Forwards one tracking event to the remote tracker service once the service connection is
 * established, and drops the event otherwise.
 */
package com.evernote;

final class TrackEventRunnable implements Runnable {
  final String category;
  final String action;
  final String label;
  final int value;
  final Evernote app;

  TrackEventRunnable(Evernote app, final String category, final String action, final String label, final int value) {
    this.app = app;
    this.category = category;
    this.action = action;
    this.label = label;
    this.value = value;
  }

  @Override
  public final void run() {
    try{
      if (Evernote.initialized) {
        Evernote.remoteService.trackEvent(this.category, this.action, this.label, this.value);
      }
    } catch (Exception e){
      Evernote.LOG.b("error in sending tracker service,",e);
    }
  }
}
