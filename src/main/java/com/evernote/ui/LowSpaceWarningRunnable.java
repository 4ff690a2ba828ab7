package com.evernote.ui;

import android.widget.Toast;

import com.evernote.R;

/**
 * Show a low space message and track the warning.
 *
 * @see VideoCaptureFragment
 * @see R.string#video_space_low
 */
final class LowSpaceWarningRunnable implements Runnable
{
	final VideoCaptureFragment fragment;
	LowSpaceWarningRunnable( VideoCaptureFragment fragment )
	{
		this.fragment = fragment;
	}
	
	/*
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run()
	{
		// A long toast, unlike the other video messages, and it does not stop recording.
		Toast.makeText( this.fragment.activity, R.string.video_space_low, Toast.LENGTH_LONG ).show();
		this.fragment.tracker.trackEvent("Generic", "VideoCapture", "LowSpaceWarning", 1);
	}

}; // end class LowSpaceWarningRunnable
