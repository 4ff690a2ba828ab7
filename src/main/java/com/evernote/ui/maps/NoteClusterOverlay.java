/*
 * Queries notes whose coordinates fall inside the visible map area, groups nearby ones into
 * clusters and draws each marker with its note count on top. loadNotes runs the query and stores
 * the result in items as a mix of single note items and lists of notes. It then calls populate so
 * the base overlay asks createItem for each entry, and createItem turns a list into a cluster item
 * when asked. An open balloon is kept only if its item survives the reload. Drawing lets the base
 * overlay draw the markers and then writes each count centred on its marker.
 */
package com.evernote.ui.maps;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.helper.NoteQueryFilter;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class NoteClusterOverlay extends BalloonItemizedOverlay<CountedOverlayItem> {
  /**
   * Order matters: buildClusters reads guid, title, latitude and longitude by index 0 to 3, and
   * NoteCountRunnable reuses this projection.
   */
  public static final String[] COLUMNS = {"guid", "title", "latitude", "longitude"};
  private static final org.a.a.m log = LoggerFactory.getLogger(NoteClusterOverlay.class);
  private Activity activity;
  /**
   * Decoded once for sizing: its width and height set the grouping distance, and half its height
   * sets the balloon offset.
   */
  private Bitmap clusterBitmap;
  /**
   * Each entry is either a NoteOverlayItem or a List of them forming a cluster; it stays null
   * until the first load, which makes size() return 0.
   */
  private List items;
  private int noteCount;
  private MapView mapView2;
  private Paint textPaint;

  /**
   * Called by the base overlay during populate; for a cluster entry a new item is built on each
   * call.
   */
  protected OverlayItem createItem(int index) {
    return getOverlayItem(index);
  }

  public NoteClusterOverlay(Activity activity, MapView mapView, Runnable runnable) {
    // The three-digit cluster drawable is the default marker given to the base; each item sets its
    // own marker.
    super(boundCenter(activity.getResources().getDrawable(R.drawable.map_cluster_3digits)), mapView, runnable);
    this.mapView2 = mapView;
    this.activity = activity;
    this.clusterBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.map_cluster_3digits);
    setBalloonBottomOffset(this.clusterBitmap.getHeight() / 2);
    // populate runs while items is still null, so the overlay starts empty.
    populate();
    this.textPaint = new Paint();
    this.textPaint.setAntiAlias(true);
    this.textPaint.setTextAlign(Paint.Align.CENTER);
    this.textPaint.setColor(-1);
    this.textPaint.setTextSize(scaledTextSize(activity));
    this.textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
  }

  private static int scaledTextSize(Context context) {
    // Converts 14 sp to pixels, rounded; e.g. scaledDensity 2.0 gives (int)(0.5 + 28) = 28.
    return (int) (0.5F + 14.0F * context.getResources().getDisplayMetrics().scaledDensity);
  }

  /**
   * Returns the number of notes found; if the query throws, items and noteCount keep their
   * previous values, but populate and the balloon check still run.
   */
  public final int loadNotes(NoteQueryFilter noteQueryFilter, MapView mapView) {
    Uri uri = Uri.parse(noteQueryFilter.buildUri());
    String where = noteQueryFilter.buildSelection();

    // The visible-bounds filter always comes first, and any filter selection is joined after it
    // with AND.
    if (TextUtils.isEmpty(where)) {
      where = MapBoundsHelper.buildBoundsFilter(mapView, noteQueryFilter.isLinked());
    } else {
      where = MapBoundsHelper.buildBoundsFilter(mapView, noteQueryFilter.isLinked()) + " AND " + where;
    }

    Cursor cursor = null;
    try {
      // Sorting by latitude and then longitude fixes the order in which buildClusters picks the
      // seed of each cluster.
      cursor = this.activity.getContentResolver().query(uri, COLUMNS, where, null, "latitude,longitude");
      // An empty or missing result clears the items, so stale markers disappear.
      if (cursor != null && cursor.moveToFirst()) {
        noteCount = cursor.getCount();
        items = buildClusters(cursor, mapView.getZoomLevel());
      } else {
        noteCount = 0;
        items = new ArrayList();
      }
    } catch (Exception e) {
      // a failed query keeps the previous items
    } finally {
      if (cursor!=null) {
        cursor.close();
      }
    }

    // populate must follow the change to items so the base overlay rebuilds its items through
    // createItem.
    populate();
    // The open balloon stays only while an item with the same point and count is still shown
    boolean balloonItemShown = false;
    if (balloonView != null) {
      CountedOverlayItem balloonItem = balloonView.getBalloonItem();
      GeoPoint balloonPoint = balloonItem.getPoint();
      int size = size();
      for (int j = 0; j < size; j++) {
        CountedOverlayItem item = (CountedOverlayItem) getItem(j);
        // Cluster items are rebuilt on each createItem call, so the match compares point and count
        // rather than identity.
        if ((balloonPoint.equals(item.getPoint())) && (balloonItem.getCount() == item.getCount())) {
          balloonItemShown = true;
          break;
        }
      }
    }
    if (!balloonItemShown)
      hideBalloon();
    return noteCount;
  }

  // Groups notes lying within two cluster markers of each other; single notes stay as they are
  private List buildClusters(Cursor cursor, int zoomLevel) {
    // The first pass turns every row into a single-note item, each with its own single-note marker
    // drawable.
    List notes = new ArrayList();
    while (!cursor.isAfterLast()) {
      String guid = cursor.getString(0);
      double latitude = cursor.getDouble(2);
      double longitude = cursor.getDouble(3);
      String title = cursor.getString(1);
      // Degrees become integer microdegrees; e.g. 40.7128 becomes 40712800.
      GeoPoint geoPoint = new GeoPoint((int) (latitude * 1000000.0D), (int) (longitude * 1000000.0D));
      Drawable marker = boundCenter(this.activity.getResources().getDrawable(R.drawable.map_cluster_single));
      notes.add(new NoteOverlayItem(geoPoint, title, marker, guid));
      cursor.moveToNext();
    }
    // The grouping box is twice the cluster bitmap's size in pixels, converted to degrees at the
    // current zoom.
    int longitudeSpan = spanForPixels(2 * this.clusterBitmap.getWidth(), zoomLevel);
    int latitudeSpan = spanForPixels(2 * this.clusterBitmap.getHeight(), zoomLevel);
    List clusters = new ArrayList();
    // Greedy pass: the first remaining note seeds a group and takes every remaining note within
    // the box around it. Taken notes are removed, so each note lands in exactly one entry.
    // Distance is measured from the seed only, so two members can be further apart than the box.
    while (notes.size() > 0) {
      NoteOverlayItem first = (NoteOverlayItem) notes.remove(0);
      List nearby = new ArrayList();
      ListIterator iterator = notes.listIterator();
      while (iterator.hasNext()) {
        NoteOverlayItem other = (NoteOverlayItem) iterator.next();
        GeoPoint firstPoint = first.getPoint();
        GeoPoint otherPoint = other.getPoint();
        if ((Math.abs(firstPoint.getLatitudeE6() - otherPoint.getLatitudeE6()) < latitudeSpan) && (Math.abs(firstPoint.getLongitudeE6() - otherPoint.getLongitudeE6()) < longitudeSpan)) {
          nearby.add(other);
          iterator.remove();
        }
      }
      // The seed is appended last; a seed with no neighbours is stored as a single item, not as a
      // one-element list.
      if (nearby.size() > 0) {
        nearby.add(first);
        clusters.add(nearby);
        continue;
      }
      clusters.add(first);
    }
    return clusters;
  }

  // Degrees (E6) covered by the given number of pixels at the zoom level
  private static int spanForPixels(int pixels, int zoomLevel) {
    // E.g. at zoom 10, 360 / (256 * 1024) is about 0.001373 degrees per pixel, so 100 pixels give
    // about 137329 microdegrees.
    return (int) (360.0D / (256.0D * Math.pow(2.0D, zoomLevel)) * pixels * 1000000.0D);
  }

  /**
   * Builds the marker for a cluster: its position is the mean of the members' coordinates, and its
   * filter covers the members' bounding box.
   */
  private NoteListOverlayItem createClusterItem(List<NoteOverlayItem> list) {
    double averageLatitude = 0.0D;
    double averageLongitude = 0.0D;
    int minLatitude = 0;
    int minLongitude = 0;
    int maxLongitude = 0;
    int size = list.size();
    int maxLatitude;
    // An empty list leaves all bounds and the average at 0.
    if (size > 0) {
      GeoPoint firstPoint = list.get(0).getPoint();
      minLatitude = firstPoint.getLatitudeE6();
      maxLongitude = firstPoint.getLongitudeE6();
      // Sums are kept in degrees as doubles and then averaged; e.g. members at 10.0 and 10.2
      // average to 10.1.
      double latitudeSum = minLatitude / 1000000.0D;
      double longitudeSum = maxLongitude / 1000000.0D;
      maxLatitude = minLatitude;
      minLongitude = maxLongitude;
      for (int i = 1; i < list.size(); i++) {
        GeoPoint geoPoint = list.get(i).getPoint();
        int latitude = geoPoint.getLatitudeE6();
        int longitude = geoPoint.getLongitudeE6();
        latitudeSum += latitude / 1000000.0D;
        longitudeSum += longitude / 1000000.0D;
        if (latitude < minLatitude)
          minLatitude = latitude;
        if (longitude < minLongitude)
          minLongitude = longitude;
        if (latitude > maxLatitude)
          maxLatitude = latitude;
        if (longitude > maxLongitude)
          maxLongitude = longitude;
      }
      averageLatitude = latitudeSum / size;
      averageLongitude = longitudeSum / size;
    } else {
      maxLatitude = 0;
    }
    Drawable drawable;
    // More than 99 members switch to the three-digit marker; smaller clusters use the 2-to-99
    // marker.
    if (list.size() > 99)
      drawable = boundCenter(this.activity.getResources().getDrawable(R.drawable.map_cluster_3digits));
    else
      drawable = boundCenter(this.activity.getResources().getDrawable(R.drawable.map_cluster_2to99));
    // The linked flag comes from the map activity's hasFilter when the host is that activity, and
    // is false otherwise.
    String filter = MapUtils.buildLocationFilter(minLatitude, maxLatitude, minLongitude, maxLongitude, this.activity instanceof EvernoteMapActivity ? ((EvernoteMapActivity) this.activity).hasFilter() : false);
    return new NoteListOverlayItem(new GeoPoint((int) (averageLatitude * 1000000.0D), (int) (averageLongitude * 1000000.0D)), size + " Notes", drawable, filter, list.size());
  }

  /**
   * A list is wrapped into a new cluster item on every call, while a single note is returned as
   * stored.
   */
  private CountedOverlayItem getOverlayItem(int index) {
    Object item = this.items.get(index);
    if ((item instanceof List))
      return createClusterItem((List) item);
    return (NoteOverlayItem) item;
  }

  /**
   * Reports the stored entries, so the base overlay sees one item per cluster or single note.
   */
  public int size() {
    if (this.items == null)
      return 0;
    return this.items.size();
  }

  /**
   * Tapping the balloon opens its item; an index past the current items, as after a reload, is
   * logged and reported as not handled.
   */
  protected boolean onBalloonTap(int index) {
    boolean handled;
    try {
      ((CountedOverlayItem) getItem(index)).open(this.activity);
      handled = true;
    } catch (IndexOutOfBoundsException e) {
      log.d("Balloon that was clicked no longer exists.", e);
      handled = false;
    }
    return handled;
  }

  public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    // Nothing is drawn in the shadow pass, not even the base markers.
    if (shadow)
      return;
    super.draw(canvas, mapView, shadow);
    if (this.items == null)
      return;

    Projection projection = this.mapView2.getProjection();
    Rect bounds = new Rect();
    int size = this.items.size();
    for (int i = 0; i < size; i++) {
      CountedOverlayItem item = (CountedOverlayItem) getItem(i);
      GeoPoint point = item.getPoint();
      Point pointA = new Point();
      projection.toPixels(point, pointA);
      int count = item.getCount();
      String str;
      // Counts above 999 show a string resource instead of the number.
      if (count > 999) {
        str = activity.getString(R.string.over_999);
      } else {
        str = String.valueOf(count);
      }
      textPaint.getTextBounds(str, 0, str.length(), bounds);
      // The paint's alignment centres the text horizontally, and shifting the baseline down by
      // half the text height centres it vertically.
      canvas.drawText(str, pointA.x, pointA.y + bounds.height() / 2, textPaint);
    }

  }
}
