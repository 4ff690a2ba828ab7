/*
 * Sets up the tracker client. It initializes the camera context and crash reporting, creates a
 * single-thread executor on Evernote, and binds to the multi-process service with auto-create. The
 * binding callbacks go to a TrackerConnection.
 */
package com.evernote;

import android.content.Context;
import android.content.Intent;

import com.evernote.util.ossupport.CompatHelper;

import java.util.concurrent.Executors;

final class TrackerStarter implements Runnable {
  final Evernote app;

  TrackerStarter(final Evernote app) {
    this.app = app;
  }
  @Override
  public final void run() {
    CompatHelper.initCameraContext(Evernote.appContext);

    app.initCrashlytics();
    try {
      Evernote.executor = Executors.newSingleThreadExecutor();
      Evernote.LOG.d("trying to connect to tracker service");  
      Evernote.serviceConnection = new TrackerConnection(this);
      // Binding is asynchronous: remoteService becomes usable only when the connection callback
      // runs. Failures here are logged and not retried.
      Evernote.appContext.bindService(new Intent("com.evernote.client.MultiProcessService"),
            Evernote.serviceConnection, Context.BIND_AUTO_CREATE);
    } catch (Exception ex) {
      Evernote.LOG.b("Tracker client could not be initialized",ex);
    }
  }
}
