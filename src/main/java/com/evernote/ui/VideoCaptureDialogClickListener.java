package com.evernote.ui;

import android.content.DialogInterface;

/**
 * Video capture quality settings dialog callback.
 */
final class VideoCaptureDialogClickListener implements DialogInterface.OnClickListener
{
	final VideoCaptureFragment fragment;
	
	VideoCaptureDialogClickListener( VideoCaptureFragment fragment )
	{
		this.fragment = fragment;
	}
	/**
	 * Apply the selected quality, restart the preview and notify the
	 * fragment that a selection was made.
	 *
	 * @see DialogInterface.OnClickListener
	 */
	@Override
	public final void onClick( DialogInterface dialog, int which )
	{
		// Update selected video quality profile based on which button was clicked.
		this.fragment.setRecordingQuality( which );
		try
		{
			// A failed restart is tracked and logged but not rethrown, so the selection callback
			// below still runs.
			this.fragment.restartPreview();
		}
		catch( Exception e )
		{
			this.fragment.tracker.trackEvent("Exception", "VideoCapture", "onCreateDialog, e: " + e, 1);
			VideoCaptureFragment.LOG.b( "onCreateDialog() onClick() couldn't init : ", e	);
		}

		// Called whether or not the preview restarted.
		this.fragment.onRecordingQualitySelected();

	} // end onClick()

}; // end class VideoCaptureDialogClickListener
