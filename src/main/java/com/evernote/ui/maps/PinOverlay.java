package com.evernote.ui.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import org.a.a.m;

/*
 * Overlay that manages a pin on the map.
 * It is a successor of the standard ItemizedOverlay but acts on one item and allows dragging the pin on the map.
 */
public class PinOverlay extends ItemizedOverlay<OverlayItem> {
  /**
   * Logger type and factory come from the app's own logging setup; the short type name is used as
   * given.
   */
  private static final m LOGGER = LoggerFactory.getLogger(PinOverlay.class);
  
  /**
   * The single item shown on the map; null while dragging or when no location is set, which makes
   * size() report zero.
   */
  private CountedOverlayItem currentItem;
  /**
   * Non-null only between a pin touch-down and the finger lift or cancel; while set, setPinLocation is
   * ignored.
   */
  private CountedOverlayItem dragItem;

  private String title;                      // Pin title
  private String hint;                       // Hint to balloon view
  /**
   * Both offsets store the signed delta from the pin point to the touch point.
   */
  private int dragOffsetX;                   // signed delta between touch point and pin at moment "drag begin"
  private int dragOffsetY;                   // signed delta between touch point and pin at moment "drag begin"

  PinMapView mapView;
  private Drawable pinDrawable;
  BalloonOverlayView balloon;
  int pinHalfWidth;
  /**
   * Height in pixels of the decoded pin bitmap, used to lift the balloon above the pin and to
   * place the dragged pin image.
   */
  int pinHeight;
  
  public PinOverlay(Context context, PinMapView mapView, GeoPoint currentGeoPoint, String title) {
    // The marker is anchored at its bottom centre, so the geo point sits at the pin tip.
    super(boundCenterBottom(context.getResources().getDrawable(R.drawable.pin)));
    Bitmap pinBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.pin);
    // Half the bitmap width, e.g. 31 for a 63-pixel-wide pin, because the shift drops the
    // remainder.
    pinHalfWidth = pinBitmap.getWidth() >> 1;
    pinHeight = pinBitmap.getHeight();
    this.mapView = mapView;
    pinDrawable = context.getResources().getDrawable(R.drawable.pin);
    this.title = title;
    hint = context.getString(R.string.pin_hint);
    balloon = new BalloonOverlayView(context, pinHeight, false);
    if (currentGeoPoint != null) {
      // initially "In pin mode" there is pin and balloon over it is visible.
      this.currentItem = new CountedOverlayItem(currentGeoPoint, title, hint, 1);
      this.showBalloon(true);  
    }
    // populate() must run after currentItem is set so the base overlay sees the right size() and
    // item.
    populate();
  }

  /*
   * Shows or hides the balloon over the pin.
   * @param @showBalloon - makes balloon visible or not
   */
  private void showBalloon(boolean showBalloon) {
    if (showBalloon) {
      balloon.setData(currentItem);
      MapView.LayoutParams params = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
          MapView.LayoutParams.WRAP_CONTENT, currentItem.getPoint(), MapView.LayoutParams.BOTTOM_CENTER);
      params.mode = MapView.LayoutParams.MODE_MAP;
      balloon.setVisibility(View.VISIBLE);
      balloon.setLayoutParams(params);
      try {
        // Detach the balloon from a previous parent before adding it to the map view
        if (balloon.getParent() != null) {
          ((ViewGroup)balloon.getParent()).removeView(balloon);
        }
      }
      catch (Exception e) {
      }
      // A view can only have one parent, so it is removed from any old parent before this add.
      mapView.addView(balloon, params);
    } else {
      mapView.removeView(balloon);
    }
  }

  public final void setPinLocation(GeoPoint location) {
    // A programmatic location change during a drag would break the dragItem/currentItem handoff,
    // so it is dropped.
    if (dragItem != null) {
      // ...ignore
      return;
    }
    if (location == null) {
      currentItem = null;
      showBalloon(false);
    } else {
      currentItem = new CountedOverlayItem(location, title, hint, 1);
      showBalloon(true);
    }
    populate();
  }
  
  /**
   * size() is never above 1, so the index is ignored and the single item is returned.
   */
  @Override
  protected OverlayItem createItem(int i) {
    return currentItem;
  }

  @Override
  public int size() {
    return currentItem == null ? 0 : 1;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event, MapView mapView) {
    int action = event.getAction();
    int touchX = (int) event.getX();
    int touchY = (int) event.getY(); // tx and ty holds screen coordinates 
    boolean topLevelReply = false;
    if (action == MotionEvent.ACTION_DOWN) {
      if (currentItem != null) {
        // Check if the pin has just been touched (finger put down) and start drag
        Point point = new Point(0, 0); // Coordinates of pin container we actually touch
        point = mapView.getProjection().toPixels(currentItem.getPoint(), null);
        // The offset is measured from the projected pin point to the finger; hitTest then checks
        // it against a box of at most 75 by 75 pixels.
        dragOffsetX = touchX - point.x; // signed drag delta X
        dragOffsetY = touchY - point.y; // signed drag delta Y
        if (hitTest(currentItem, boundCenterBottom(pinDrawable), dragOffsetX, dragOffsetY)) {
          // User really touched pin and we can begin drag
          LOGGER.d("PinOverlay: drag begin mXDragTouchOffset = " + dragOffsetX + " mYDragTouchOffset = " + dragOffsetY);
          // With a 40-pixel pin this adds 60, so the dragged pin is drawn above the finger instead
          // of under it.
          dragOffsetY += 1.5 * pinHeight; // Shift the drag offset up by one and a half pin heights
          // Setup drag
          dragItem = currentItem;
          // Clearing currentItem hides the static marker after populate(); the map view draws the
          // moving pin in drag mode.
          currentItem = null;
          // Show it to user
          this.mapView.setDragMode(true);
          this.mapView.setPinPosition(touchX - dragOffsetX - pinHalfWidth, touchY - dragOffsetY - pinHeight);
          showBalloon(false);
          populate();
          topLevelReply = true;
        } else {
          LOGGER.d("PinOverlay: drag NOT begin mXDragTouchOffset = " + dragOffsetX + " mYDragTouchOffset = " + dragOffsetY);
        }
      }
    }
    else if (action == MotionEvent.ACTION_MOVE && dragItem != null) {
      this.mapView.setPinPosition(touchX - dragOffsetX - pinHalfWidth, touchY - dragOffsetY - pinHeight); // touch coordinates correction
      this.mapView.invalidate();
      topLevelReply = true;
    }
    else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && dragItem != null) {
      // The drop point uses the same offsets as the drawn pin position, minus the half-width and
      // height correction.
      GeoPoint newPos = mapView.getProjection().fromPixels(touchX - dragOffsetX, touchY - dragOffsetY);
      LOGGER.d("PinOverlay: drag finish");
      // A fresh item is built at the drop point, keeping the title and snippet of the item being
      // dragged; a cancelled drag keeps the pin where it was.
      currentItem = action == MotionEvent.ACTION_CANCEL ? dragItem
          : new CountedOverlayItem(newPos, dragItem.getTitle(), dragItem.getSnippet(), 1);
      dragItem = null;
      this.mapView.setDragMode(false);
      // Place to the final position
      showBalloon(true);
      populate();
      topLevelReply = true;
    }
    // A handled drag event is consumed; any other event goes to the base overlay, for example for
    // taps.
    return topLevelReply || super.onTouchEvent(event, mapView);
  }
  
  /**
   * Checks whether the given offset from the pin point falls into the pin's hit zone.
   */
  protected boolean hitTest(OverlayItem marker, Drawable markerDrawable, int x, int y) {
    // markerDrawable - we need this one "bounds" property as this is last drawn pin
    final Rect bounds = markerDrawable.getBounds();
    final int percentFormK = 75; // Percent of hit zone from image
    // Bounds come from boundCenterBottom, so left and top are negative; e.g. left=-20 and width=40
    // give -37.
    int shiftedX = (int)((double)bounds.left/bounds.width() * percentFormK);
    int shiftedY = (int)((double)bounds.top/bounds.height() * percentFormK);
    // Rect takes right and bottom, not width and height, so the box runs from the shifted corner
    // to (75, 75).
    Rect ourHitBounds = new Rect(shiftedX, shiftedY, percentFormK, percentFormK);
    return ourHitBounds.contains(x, y);
  }
  
  @Override
  public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    super.draw(canvas, mapView, shadow);
  }
}
