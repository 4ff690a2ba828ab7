// Stand-in for the Amazon Maps library (com.amazon.geo.maps), same as the Google stand-in: an overlay of markers, tapped by hit test.
package com.amazon.geo.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
  private final Drawable defaultMarker;
  private final List<Item> items = new ArrayList<Item>();

  public ItemizedOverlay(Drawable defaultMarker) { this.defaultMarker = defaultMarker; }

  protected static Drawable boundCenterBottom(Drawable d) {
    int w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
    d.setBounds(-w / 2, -h, w - w / 2, 0);
    return d;
  }

  protected static Drawable boundCenter(Drawable d) {
    int w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
    d.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
    return d;
  }

  protected abstract Item createItem(int i);

  public abstract int size();

  protected final void populate() {
    items.clear();
    for (int i = 0; i < size(); i++) items.add(createItem(i));
  }

  public final Item getItem(int i) { return items.get(i); }

  private Drawable marker(Item item) {
    Drawable m = item.getMarker(0);
    return m != null ? m : defaultMarker;
  }

  @Override
  public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    // The shadow pass draws nothing here, unlike the maps library, which draws each marker's
    // shadow in that pass.
    if (shadow) return;
    Point p = new Point();
    for (Item item : items) {
      if (item == null) continue;
      mapView.getProjection().toPixels(item.getPoint(), p);
      canvas.save();
      canvas.translate(p.x, p.y);
      marker(item).draw(canvas);
      canvas.restore();
    }
  }

  protected boolean hitTest(Item item, Drawable marker, int hitX, int hitY) {
    return marker.getBounds().contains(hitX, hitY);
  }

  protected boolean onTap(int index) { return false; }

  @Override
  public boolean onTap(GeoPoint p, MapView mapView) {
    Point tap = mapView.getProjection().toPixels(p, null), at = new Point();
    for (int i = items.size() - 1; i >= 0; i--) {
      Item item = items.get(i);
      if (item == null) continue;
      mapView.getProjection().toPixels(item.getPoint(), at);
      if (hitTest(item, marker(item), tap.x - at.x, tap.y - at.y)) return onTap(i);
    }
    return false;
  }
}
