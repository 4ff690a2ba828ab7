// Stand-in for the Amazon Maps library (com.amazon.geo.maps), same as the Google stand-in: screen pixels <-> GeoPoints.
package com.amazon.geo.maps;

import android.graphics.Point;

public interface Projection {
  Point toPixels(GeoPoint in, Point out);

  GeoPoint fromPixels(int x, int y);
}
