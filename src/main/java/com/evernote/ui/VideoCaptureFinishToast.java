package com.evernote.ui;

import android.widget.Toast;

/**
 * Show the given message and finish() the Activity.
 *
 * @see VideoCaptureFragment
 */
final class VideoCaptureFinishToast implements Runnable
{
	final VideoCaptureFragment fragment;
	final String message;
	
	VideoCaptureFinishToast( VideoCaptureFragment fragment, String message )
	{
		this.fragment = fragment;
		this.message = message;
	}
	
	/*
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run()
	{
		// The toast is shown before finish(), so the message still appears briefly after the
		// activity closes.
		Toast.makeText( this.fragment.activity, this.message, Toast.LENGTH_SHORT ).show();
		this.fragment.activity.finish();
	}

}; // end class VideoCaptureFinishToast
