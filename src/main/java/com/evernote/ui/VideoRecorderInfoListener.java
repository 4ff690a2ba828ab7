package com.evernote.ui;

import android.media.MediaRecorder;

/**
 * Listen for MediaRecorder info messages about the duration and
 * file size limits.
 *
 * @see VideoCaptureFragment
 */
final class VideoRecorderInfoListener implements MediaRecorder.OnInfoListener
{
	final VideoCaptureFragment fragment;

	VideoRecorderInfoListener( VideoCaptureFragment fragment )
	{
		this.fragment = fragment;
	}

	/**
	 * When the recorder reports that the duration or file size limit was
	 * reached, the matching message is posted to the fragment's handler.
	 */
	@Override
	public final void onInfo( MediaRecorder mediaRecorder, int info, int extra )
	{
		// Limit events arrive on the recorder's callback, so the work is posted to the fragment
		// handler rather than run here.
		switch( info )
		{
			// handle unknown event
			case 1:
				VideoCaptureFragment.LOG.d( "MediaRecorder done, unkown" );
				break;

			// handle file duration reached
			case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
				this.fragment.handler.post( new VideoTimeLimitRunnable( this ) );
				break;

			// handle file size reached
			case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED:
				this.fragment.handler.post( new VideoFileLimitRunnable( this ) );
				break;

			// Other info codes are ignored.
			default:
				break;
		}
	}

} // end class VideoRecorderInfoListener
