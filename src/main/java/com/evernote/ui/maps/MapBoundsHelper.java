/*
 * Builds a location filter for the area the map currently shows. Longitude runs from the centre
 * minus half the visible span to the centre plus half, and latitude from the bottom pixel row to
 * the top row; both ranges go to the filter builder.
 */
package com.evernote.ui.maps;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Projection;

public final class MapBoundsHelper {
  public static String buildBoundsFilter(MapView mapView, boolean linked) {
    GeoPoint geoPoint = mapView.getMapCenter();
    int halfSpan = mapView.getLongitudeSpan() / 2;
    int minLongitude = geoPoint.getLongitudeE6() - halfSpan;
    int maxLongitude = geoPoint.getLongitudeE6() + halfSpan;
    Projection projection = mapView.getProjection();
    int topLatitude = projection.fromPixels(0, 0).getLatitudeE6();
    int bottomLatitude = projection.fromPixels(0, mapView.getHeight()).getLatitudeE6();
    return MapUtils.buildLocationFilter(bottomLatitude, topLatitude, minLongitude, maxLongitude, linked);
  }
}
