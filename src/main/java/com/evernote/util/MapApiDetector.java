package com.evernote.util;

import android.util.Log;

public class MapApiDetector {
	/**
	 * 0 means not checked, 1 means present, 2 means absent; the result is remembered for the life
	 * of the process.
	 */
	private static volatile int googleState = 0;
	private static volatile int amazonState = 0;

	/**
	 * Attempt to detect if the map API libraries for the given provider exist. For ANY, return true if either
	 * Amazon or Google API is available.
	 */
	public static synchronized boolean isMapApiAvailable(MapProvider mapProvider) {
		// Only do this once. 0 === not checked, 1 === exists, 2 === !exist

		switch (mapProvider) {
		case GOOGLE:
			if (googleState != 0) {
				return googleState == 1;
			}
			break;
		case AMAZON:
			if (amazonState != 0) {
				return amazonState == 1;
			}
			break;
		case ANY:
			// ANY returns a cached answer only when both providers have been checked.
			if (googleState != 0 && amazonState != 0) {
				return googleState == 1 || amazonState == 1;
			}
			break;
		}

		if (mapProvider != MapProvider.AMAZON) {
			Log.d("MapUtils", "trying to load google maps");
			// Marked absent before the lookup so that a failed lookup leaves a definite 2.
			googleState = 2;
			try {
				// Passing false finds the class without initialising it, and Errors are caught
				// because a missing class can raise NoClassDefFoundError.
				Class.forName("com.google.android.maps.MapActivity", false, MapApiDetector.class.getClassLoader());
				Log.i("MapUtils", "Google Map api exists ");
				googleState = 1;
				// With ANY, finding Google returns at once and leaves the Amazon state unchecked.
				return true;
			} catch (final Error e) {
			} catch (final Exception e) {
			}
		}

		if (mapProvider != MapProvider.GOOGLE) {
			Log.i("MapUtils", "trying to load amazon maps");
			amazonState = 2;
			try {
				Class.forName("com.amazon.geo.maps.MapView", false, MapApiDetector.class.getClassLoader());
				Log.i("MapUtils", "Amazon Map api exists ");
				amazonState = 1;
				return true;
			} catch (final Error e) {
			} catch (final Exception e) {
			}
		}
		
		Log.e("MapUtils", "Map api does NOT exist");
		return false;
	}
}
