/*
 * Receives trackEvent calls over a binder, unpacks their arguments and hands them to the
 * subclass's trackEvent. asInterface gives callers either the local object or a proxy wrapped
 * around a remote binder.
 */
package com.evernote.client.multiprocess;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IMultiProcessServiceStub extends Binder implements IMultiProcessService {
	/**
	 * Construct the stub at attach it to the interface.
	 */
	public IMultiProcessServiceStub()
	{
		// Registering under the descriptor lets queryLocalInterface find this object when the
		// caller and the service share a process.
		this.attachInterface(this, "com.evernote.client.multiprocess.IMultiProcessService");
	}
	/**
	 * Cast an IBinder object into an IMultiProcessService interface, generating a proxy if needed.
	 */
	public static IMultiProcessService asInterface(IBinder obj)
	{
		if(obj == null) return null;
		IInterface iin = obj.queryLocalInterface("com.evernote.client.multiprocess.IMultiProcessService");
		// Callers in the same process get the object itself and skip parceling; for any other
		// caller, a proxy wraps the binder.
		if(iin != null && iin instanceof IMultiProcessService) return (IMultiProcessService) iin;
		return new IMultiProcessServiceProxy(obj);
	}
	/**
	 * This is return the stub.
	 */
	@Override
	public IBinder asBinder()
	{
		return this;
	}
	/**
	 * Handle interface calls.
	 */
	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
	{
		switch(code)
		{
		case INTERFACE_TRANSACTION:{
			reply.writeString("com.evernote.client.multiprocess.IMultiProcessService");
			return true;
		}
		case FIRST_CALL_TRANSACTION:{
			// trackEvent
			data.enforceInterface("com.evernote.client.multiprocess.IMultiProcessService");
			// Arguments are read in the order the caller wrote them: three strings, then the
			// count.
			String _arg0 = data.readString();
			String _arg1 = data.readString();
			String _arg2 = data.readString();
			int _arg3 = data.readInt();
			this.trackEvent(_arg0, _arg1, _arg2, _arg3);
			reply.writeNoException();
			return true;
		}
		}
		// Codes not handled above fall through to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}
}
