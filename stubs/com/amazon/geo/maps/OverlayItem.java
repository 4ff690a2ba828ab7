// Stand-in for the Amazon Maps library (com.amazon.geo.maps), same as the Google stand-in: an item of an ItemizedOverlay.
package com.amazon.geo.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {
  protected final GeoPoint mPoint;
  protected final String mTitle, mSnippet;
  protected Drawable mMarker;

  public OverlayItem(GeoPoint point, String title, String snippet) {
    mPoint = point;
    mTitle = title;
    mSnippet = snippet;
  }

  public GeoPoint getPoint() { return mPoint; }

  public String getTitle() { return mTitle; }

  public String getSnippet() { return mSnippet; }

  public void setMarker(Drawable marker) { mMarker = marker; }

  /**
   * Ignores the state bits, which the maps library sets on the marker drawable.
   */
  public Drawable getMarker(int stateBitset) { return mMarker; }
}
