package com.evernote.ui;

import android.media.MediaRecorder;

/**
 * Log a MediaRecorder failure and hand the error codes to the fragment.
 *
 * @see VideoCaptureFragment
 */
final class VideoRecorderErrorListener implements MediaRecorder.OnErrorListener
{
	final VideoCaptureFragment fragment;
	
	VideoRecorderErrorListener( VideoCaptureFragment fragment )
	{
		this.fragment = fragment;
	}
	
	/*
	 * @see android.media.MediaRecorder.OnErrorListener
	 */
	@Override
	public final void onError( MediaRecorder mr, int what, int extra )
	{
		VideoCaptureFragment.LOG.b( "MediaRecorder failed" );

		// The listener only logs; deciding how to recover from the recorder error is left to the
		// fragment with the raw what and extra codes.
		this.fragment.handleRecorderError(what, extra);
	}

}; // end class VideoRecorderErrorListener
