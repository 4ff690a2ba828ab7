/*
 * A map overlay item that also carries how many notes it stands for; open does nothing here and is
 * the hook that subclasses override to act when the item's balloon is tapped.
 */
package com.evernote.ui.maps;

import android.app.Activity;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

public class CountedOverlayItem extends OverlayItem {
  int count = 0;

  public CountedOverlayItem(GeoPoint point, String title, String snippet, int count) {
    super(point, title, snippet);
    this.count = count;
  }

  public final int getCount() {
    return this.count;
  }

  public void open(Activity activity) {
  }
}
