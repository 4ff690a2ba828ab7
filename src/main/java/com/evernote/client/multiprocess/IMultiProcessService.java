/*
 * Declares the binder interface used to report a tracked event, with three strings and a count,
 * across processes.
 */
package com.evernote.client.multiprocess;

import android.os.IInterface;
import android.os.RemoteException;

public interface IMultiProcessService extends IInterface {
	/**
	 * Track an event
	 */
	public void trackEvent(String eventKey, String email, String category, int count) throws RemoteException;
}
