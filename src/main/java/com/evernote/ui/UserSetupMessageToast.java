package com.evernote.ui;

import android.widget.Toast;

/**
 * Shows a short toast with the given message on the setup activity.
 *
 * @see Toast
 * @see UserSetupActivity
 */
final class UserSetupMessageToast implements Runnable
{
	final UserSetupActivity activity;
	final String message;
	
	UserSetupMessageToast( UserSetupActivity activity, String message )
	{
		this.activity = activity;	
		this.message = message;
	}
	
	/*
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run()
	{		
		// Toast.makeText needs a Context, so the activity doubles as one; this must run on a
		// thread with a Looper, typically the UI thread.
		Toast.makeText( this.activity, this.message, Toast.LENGTH_SHORT ).show();        
	}
	
}
