package com.evernote.ui;

import android.widget.Toast;

/**
 * Shows a short toast with the given message on the setup activity.
 *
 * @see Toast
 * @see UserSetupActivity
 */
final class UserSetupErrorToast implements Runnable
{
	final UserSetupActivity activity;
	final String message;
	
	UserSetupErrorToast( UserSetupActivity activity, String message )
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
		// Same short toast as the message variant; the activity is the Context, so run this on the
		// UI thread where the toast can be shown.
		Toast.makeText( this.activity, this.message, Toast.LENGTH_SHORT ).show();
	}
	
}
