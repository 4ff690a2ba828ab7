/*
 * Wraps a remote binder and turns trackEvent into a single synchronous transaction, packing the
 * arguments into pooled parcels that are always recycled.
 */
package com.evernote.client.multiprocess;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The caller's side of IMultiProcessService in another process: writes each call the way
 * IMultiProcessServiceStub.onTransact reads it.
 */
final class IMultiProcessServiceProxy implements IMultiProcessService {
  private final IBinder remote;

  IMultiProcessServiceProxy(IBinder remote) {
    this.remote = remote;
  }

  @Override
  public IBinder asBinder() {
    return remote;
  }

  @Override
  public void trackEvent(String eventKey, String email, String category, int count) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      // The token and the four values must be written in exactly this order, since the receiving
      // side reads them by position.
      data.writeInterfaceToken("com.evernote.client.multiprocess.IMultiProcessService");
      data.writeString(eventKey);
      data.writeString(email);
      data.writeString(category);
      data.writeInt(count);
      // Flags 0 makes the call wait for the reply; readException then rethrows any exception the
      // remote side wrote.
      remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }
}
