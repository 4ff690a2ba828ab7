package com.evernote.ui.maps;

import com.google.android.maps.GeoPoint;

/**
 * Polls every 250 ms until the map center and zoom stop changing, then reloads the notes once.
 */
final class MapCenterRunnable implements Runnable
{

	// Fields
	final EvernoteMapActivity	activity;


	// Constructors
	MapCenterRunnable(EvernoteMapActivity activity)
	{
		this.activity = activity;
	}


	// Methods
	public final void run()
	{

		// get current map center
		GeoPoint geoPoint = this.activity.mapView.getMapCenter();

		// if center and zoom haven't changed since last runnable execution,
		// and since last non-updated polling loop execution, then we are in a settled state
		if

			(
			geoPoint.getLatitudeE6() == this.activity.savedCenter.getLatitudeE6()
					&& geoPoint.getLongitudeE6() == this.activity.savedCenter.getLongitudeE6()
					&& this.activity.savedZoom == this.activity.mapView.getZoomLevel()
		) {

			// update the view
			this.activity.updateNotesView();

		} else {

			// replace previous center and zoom values with the new ones
			this.activity.savedCenter = geoPoint;
			this.activity.savedZoom = this.activity.mapView.getZoomLevel();
			this.activity.handler.postDelayed(this.activity.settleRunnable, 250);
		}
	}
}
