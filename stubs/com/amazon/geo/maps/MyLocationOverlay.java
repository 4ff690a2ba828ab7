// Stand-in for the Amazon Maps library (com.amazon.geo.maps), same as the Google stand-in: shows the device's location from LocationManager.
package com.amazon.geo.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

public class MyLocationOverlay extends Overlay implements LocationListener {
  private final LocationManager manager;
  private final MapView mapView;
  private final List<Runnable> firstFix = new ArrayList<Runnable>();
  private Location fix;
  private boolean enabled;

  public MyLocationOverlay(Context context, MapView mapView) {
    this.mapView = mapView;
    manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
  }

  public synchronized boolean enableMyLocation() {
    enabled = false;
    for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
      try {
        Location l = manager.getLastKnownLocation(provider);
        if (l != null && fix == null) onLocationChanged(l);
        manager.requestLocationUpdates(provider, 1000L, 0f, this, Looper.getMainLooper());
        enabled = true;
      } catch (RuntimeException e) {
        // provider missing or no permission
      }
    }
    return enabled;
  }

  public synchronized void disableMyLocation() {
    manager.removeUpdates(this);
    enabled = false;
  }

  public boolean isMyLocationEnabled() { return enabled; }

  public GeoPoint getMyLocation() {
    Location l = fix;
    return l == null ? null : new GeoPoint((int) (l.getLatitude() * 1e6), (int) (l.getLongitude() * 1e6));
  }

  public synchronized boolean runOnFirstFix(Runnable r) {
    if (fix != null) {
      new Thread(r).start();
      return true;
    }
    firstFix.add(r);
    return false;
  }

  @Override
  public void onLocationChanged(Location location) {
    List<Runnable> run;
    synchronized (this) {
      boolean first = fix == null;
      fix = location;
      run = first ? new ArrayList<Runnable>(firstFix) : new ArrayList<Runnable>();
      firstFix.clear();
    }
    for (Runnable r : run) new Thread(r).start();
    mapView.postInvalidate();
  }

  @Override
  public void onStatusChanged(String provider, int status, Bundle extras) {
  }

  @Override
  public void onProviderEnabled(String provider) {
  }

  @Override
  public void onProviderDisabled(String provider) {
  }

  @Override
  public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    Location l = fix;
    if (!shadow && enabled && l != null) drawMyLocation(canvas, mapView, l, getMyLocation(), System.currentTimeMillis());
  }

  /**
   * Draws only a plain blue dot, unlike the maps library, which draws its location marker with an
   * accuracy circle.
   */
  protected void drawMyLocation(Canvas canvas, MapView mapView, Location location, GeoPoint geoPoint, long when) {
    Point p = mapView.getProjection().toPixels(geoPoint, null);
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(Color.BLUE);
    canvas.drawCircle(p.x, p.y, 8, paint);
  }
}
