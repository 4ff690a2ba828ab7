// Stand-in for the Google Maps add-on library (com.google.android.maps): moves and zooms a MapView (no animation).
package com.google.android.maps;

public class MapController {
  private final MapView map;

  MapController(MapView map) { this.map = map; }

  public void animateTo(GeoPoint p) { setCenter(p); }

  public void animateTo(GeoPoint p, Runnable done) {
    setCenter(p);
    if (done != null) map.post(done);
  }

  public void setCenter(GeoPoint p) {
    map.center = p;
    map.requestLayout();
    map.invalidate();
  }

  public int setZoom(int level) {
    map.zoom = Math.max(1, Math.min(map.getMaxZoomLevel(), level));
    map.requestLayout();
    map.invalidate();
    return map.zoom;
  }

  public boolean zoomIn() { return map.zoom != setZoom(map.zoom + 1); }

  public boolean zoomOut() { return map.zoom != setZoom(map.zoom - 1); }

  /** Picks the closest zoom at which the spans (microdegrees) fit the view. */
  public void zoomToSpan(int latSpanE6, int lonSpanE6) {
    int z = map.getMaxZoomLevel();
    while (z > 1 && (map.spanAt(z, false) < latSpanE6 || map.spanAt(z, true) < lonSpanE6)) z--;
    setZoom(z);
  }
}
