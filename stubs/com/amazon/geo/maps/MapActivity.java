// Stand-in for the Amazon Maps library (com.amazon.geo.maps), same as the Google stand-in: the activity that hosts a MapView.
package com.amazon.geo.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
  protected abstract boolean isRouteDisplayed();

  protected boolean isLocationDisplayed() { return false; }
}
