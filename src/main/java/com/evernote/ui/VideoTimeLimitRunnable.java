package com.evernote.ui;

import android.widget.Toast;

import com.evernote.R;

/**
 * Show the time limit message, track the event and stop recording
 * when the maximum duration was reached.
 *
 * @see VideoCaptureFragment
 * @see R.string#video_time_limit
 */
final class VideoTimeLimitRunnable implements Runnable
{
	final VideoRecorderInfoListener parent;
	
	VideoTimeLimitRunnable( VideoRecorderInfoListener parent )
	{
		this.parent = parent;
	}
	
	/*
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run()
	{
		// Runs through the fragment handler, so showing the toast and stopping the recording
		// happen on the handler's thread.
		Toast.makeText( this.parent.fragment.activity, R.string.video_time_limit, Toast.LENGTH_SHORT ).show();
		this.parent.fragment.tracker.trackEvent("Generic", "VideoCapture", "TimeLimitReached", 1);
		
		// Stopping comes after tracking so the event is recorded even if stopping the recorder
		// fails.
		this.parent.fragment.stopRecording();
	}
	
}; // end class VideoTimeLimitRunnable
