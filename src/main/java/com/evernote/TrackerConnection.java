/*
 * Receives the binding callbacks for the tracker service and keeps Evernote's shared remoteService
 * and initialized fields in step with the connection. TrackEventRunnable checks initialized before
 * it sends an event.
 */
package com.evernote;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evernote.client.multiprocess.IMultiProcessServiceStub;

final class TrackerConnection implements ServiceConnection {
  final TrackerStarter starter;

  TrackerConnection(final TrackerStarter starter) {
    this.starter = starter;
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder service) {
    try {
      // remoteService is assigned before initialized is set, so the flag stays false if the
      // conversion throws.
      Evernote.remoteService = IMultiProcessServiceStub.asInterface(service);
      Evernote.initialized = true;
      Evernote.LOG.d("connected to tracker service");
    } catch (Exception ex) {
      Evernote.LOG.b("error in binding to tracker service", ex);
    }
  }

  @Override
  public final void onServiceDisconnected(ComponentName name) {
    // The flag is cleared before the reference, so event senders that check it stop using the
    // service.
    Evernote.initialized = false;
    Evernote.remoteService = null;
    Evernote.LOG.d("disconnected from tracker service");
  }
}
