package com.evernote.ui;

import android.widget.Toast;

import com.evernote.R;

/**
 * Show the file limit message, track the event and stop recording
 * when the maximum file size was reached.
 *
 * @see VideoCaptureFragment
 * @see R.string#video_file_limit
 */
final class VideoFileLimitRunnable implements Runnable
{
	final VideoRecorderInfoListener parent;
	
	VideoFileLimitRunnable( VideoRecorderInfoListener parent )
	{
		this.parent = parent;
	}
	
	/*
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run()
	{
		Toast.makeText( this.parent.fragment.activity, R.string.video_file_limit, Toast.LENGTH_SHORT ).show();
		// The event label reads FileDurationReached although this handles the size limit; reports
		// depend on the label as written.
		this.parent.fragment.tracker.trackEvent("Generic", "VideoCapture", "FileDurationReached", 1);

		// Recording stops after the toast and tracking, matching the duration limit handling.
		this.parent.fragment.stopRecording();
	}
	
}; // end class VideoFileLimitRunnable
