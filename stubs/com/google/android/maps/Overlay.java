// Stand-in for the Google Maps add-on library (com.google.android.maps): a layer drawn over the map.
package com.google.android.maps;

import android.graphics.Canvas;
import android.view.MotionEvent;

public abstract class Overlay {
  public void draw(Canvas canvas, MapView mapView, boolean shadow) {
  }

  public boolean onTouchEvent(MotionEvent e, MapView mapView) { return false; }

  public boolean onTap(GeoPoint p, MapView mapView) { return false; }
}
