// Stand-in for the Google Maps add-on library (com.google.android.maps): the activity that hosts a MapView.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
  protected abstract boolean isRouteDisplayed();

  protected boolean isLocationDisplayed() { return false; }
}
