/*
 * Shows a long toast saying that no current location is available. MapClickListener posts it
 * through the handler when enabling my-location fails.
 */
package com.evernote.ui.maps;

import android.widget.Toast;

import com.evernote.R;

final class NoLocationToastRunnable implements Runnable
{

	// Fields
	final MapClickListener	listener;


	// Constructors
	NoLocationToastRunnable(MapClickListener listener)
	{
		this.listener = listener;
	}


	// Methods
	public final void run()
	{
		Toast.makeText(this.listener.activity, R.string.no_mylocation, Toast.LENGTH_LONG).show();
	}

}
