// Stand-in for the Amazon Maps library (com.amazon.geo.maps), same as the Google stand-in: a layer drawn over the map.
package com.amazon.geo.maps;

import android.graphics.Canvas;
import android.view.MotionEvent;

public abstract class Overlay {
  public void draw(Canvas canvas, MapView mapView, boolean shadow) {
  }

  public boolean onTouchEvent(MotionEvent e, MapView mapView) { return false; }

  public boolean onTap(GeoPoint p, MapView mapView) { return false; }
}
