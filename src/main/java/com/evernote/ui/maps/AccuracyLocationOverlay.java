/*
 * Draws the device's location on a map, first through the library overlay's own drawing and, once
 * that throws, through a hand-drawn accuracy circle and marker. The failure is remembered in a
 * flag, so later frames go straight to the hand-drawn path. The paint, the marker drawable and two
 * reusable points are created on the first such frame and kept after that.
 */
package com.evernote.ui.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;

import com.evernote.R;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Projection;

public final class AccuracyLocationOverlay extends MyLocationOverlay {
  private Point centerPoint;
  private Drawable markerDrawable;
  private int markerHeight;
  private int markerWidth;
  private Paint paint;
  /**
   * Set once and never cleared, so after the first exception the library drawing is not tried
   * again for this overlay instance.
   */
  private boolean useFallback = false;
  private Point edgePoint;

  public AccuracyLocationOverlay(Context context, MapView mapView) {
    super(context, mapView);
  }

  @Override
  protected final void drawMyLocation(Canvas canvas, MapView mapView, Location location, GeoPoint geoPoint, long when) {
    if (!useFallback) {
      try {
        super.drawMyLocation(canvas, mapView, location, geoPoint, when);
      } catch (Exception e) {
        useFallback = true;
      }
    }
    // Once the default drawing has failed, the marker and accuracy circle are drawn here instead
    if (useFallback) {
      // Setup is keyed on the drawable, so resources are loaded only if the hand-drawn path is
      // ever used.
      if (this.markerDrawable == null) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2.0F);
        markerDrawable = mapView.getContext().getResources().getDrawable(R.drawable.mylocation);
        markerWidth = markerDrawable.getIntrinsicWidth();
        markerHeight = markerDrawable.getIntrinsicHeight();
        centerPoint = new Point();
        edgePoint = new Point();
      }
      Projection projection = mapView.getProjection();
      double latitude = location.getLatitude();
      double longitude = location.getLongitude();
      float accuracy = location.getAccuracy();
      float[] results = new float[1];
      // Ground distance of one degree of longitude at this latitude, about 111 km at the equator
      // and about half that at 60°, so dividing the accuracy in metres by it gives degrees.
      Location.distanceBetween(latitude, longitude, latitude, longitude + 1.0D, results);
      float metersPerDegree = results[0];
      // Projects a point lying the accuracy distance west of the fix, converted to microdegrees,
      // to find the circle's edge on screen.
      projection.toPixels(new GeoPoint((int) (latitude * 1000000.0D), (int) ((longitude - accuracy / metersPerDegree) * 1000000.0D)), this.edgePoint);
      projection.toPixels(geoPoint, this.centerPoint);
      // The pixel radius is the horizontal gap between centre and edge; e.g. a centre at x=220 and
      // an edge at x=200 gives radius 20.
      int radius = this.centerPoint.x - this.edgePoint.x;
      this.paint.setColor(-10066177);
      this.paint.setStyle(Paint.Style.STROKE);
      // The outline is drawn before the fill with the same paint, changing colour and style
      // between the two.
      canvas.drawCircle(this.centerPoint.x, this.centerPoint.y, radius, this.paint);
      this.paint.setColor(409364223);
      this.paint.setStyle(Paint.Style.FILL);
      canvas.drawCircle(this.centerPoint.x, this.centerPoint.y, radius, this.paint);
      // Centres the marker on the location by offsetting half its intrinsic width and height in
      // each direction.
      this.markerDrawable.setBounds(this.centerPoint.x - this.markerWidth / 2, this.centerPoint.y - this.markerHeight / 2, this.centerPoint.x + this.markerWidth / 2, this.centerPoint.y + this.markerHeight / 2);
      this.markerDrawable.draw(canvas);
    }
  }
}
