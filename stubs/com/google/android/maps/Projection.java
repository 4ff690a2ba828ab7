// Stand-in for the Google Maps add-on library (com.google.android.maps): screen pixels <-> GeoPoints.
package com.google.android.maps;

import android.graphics.Point;

public interface Projection {
  Point toPixels(GeoPoint in, Point out);

  GeoPoint fromPixels(int x, int y);
}
