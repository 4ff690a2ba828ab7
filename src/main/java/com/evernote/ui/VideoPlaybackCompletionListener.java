package com.evernote.ui;

import android.media.MediaPlayer;

/**
 * Return to the thumbnail state when video playback has completed.
 *
 * @see VideoCaptureFragment
 */
final class VideoPlaybackCompletionListener implements MediaPlayer.OnCompletionListener
{
	final VideoCaptureFragment fragment;
	
	VideoPlaybackCompletionListener( VideoCaptureFragment fragment )
	{
		this.fragment = fragment;
	}

	/**
	 * Reset the player to the thumbnail and, unless the fragment is
	 * destroyed, ask for the layout to be set up again.
	 */
	@Override
	public final void onCompletion( MediaPlayer mp )
	{
		// The state is set before the player is reset, so anything reading it sees the thumbnail
		// state during preparation.
		this.fragment.captureState = VideoCaptureState.START_PLAYING_THUMB;

		// reset() returns the player to idle, which is required before a new data source can be
		// set.
		this.fragment.mediaPlayer.reset();
		this.fragment.setThumbMediaPlayerDataSource();
		this.fragment.prepareThumbAndMediaPlayer();

		// A destroyed fragment must not get layout messages.
		if( !this.fragment.destroyed )
		{
			this.fragment.handler.sendEmptyMessage( VideoCaptureMessage.SETUP_LAYOUT.ordinal() );
		}
	} // end onCompletion()
	
}; // end class VideoPlaybackCompletionListener
