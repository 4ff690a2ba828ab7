// Stand-in for the Google Maps add-on library (com.google.android.maps): an item of an ItemizedOverlay.
package com.google.android.maps;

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
   * Ignores stateBitset; the add-on applies it to the marker's state first.
   */
  public Drawable getMarker(int stateBitset) { return mMarker; }
}
