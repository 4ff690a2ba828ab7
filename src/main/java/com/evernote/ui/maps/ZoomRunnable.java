package com.evernote.ui.maps;

/**
 * Sets the map zoom to level 11 when it runs.
 */
final class ZoomRunnable implements Runnable
{

	// Fields
	final EvernoteMapActivity	activity;


	// Constructors
	ZoomRunnable(EvernoteMapActivity activity)
	{
		this.activity = activity;
	}


	// Methods
	public final void run()
	{
		// zoom the map to level 11
		this.activity.mapController.setZoom(11);
	}

}
