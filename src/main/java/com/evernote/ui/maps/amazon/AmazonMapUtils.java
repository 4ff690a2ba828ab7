/*
 * Turns the visible map area into a location filter built by MapUtils from latitude and longitude
 * bounds in microdegrees.
 */
package com.evernote.ui.maps.amazon;

import com.amazon.geo.maps.GeoPoint;
import com.amazon.geo.maps.MapView;
import com.amazon.geo.maps.Projection;
import com.evernote.ui.maps.MapUtils;

public class AmazonMapUtils {
  
  /*
   * Builds a location selection for the area currently visible on the map.
   */
  public static String buildLocationSelection(MapView mapView, boolean bRandomOrder) {
    GeoPoint center = mapView.getMapCenter();
    // The longitude bounds come from the center and the span. For example, a center of 10,000,000
    // with a span of 2,000,000 gives a range of 9,000,000 to 11,000,000.
    int halfSpanLon = mapView.getLongitudeSpan() / 2;
    int minLon = center.getLongitudeE6() - halfSpanLon;
    int maxLon = center.getLongitudeE6() + halfSpanLon;

    Projection projection = mapView.getProjection();
    // The latitude bounds come from projecting the top-left pixel and the bottom-left pixel of the
    // view.
    GeoPoint topLeft = projection.fromPixels(0, 0);
    int maxLat = topLeft.getLatitudeE6();
    GeoPoint bottomLeft = projection.fromPixels(0, mapView.getHeight());
    int minLat = bottomLeft.getLatitudeE6();
    
    return MapUtils.buildLocationFilter(minLat, maxLat, minLon, maxLon, bRandomOrder);
  }
}
