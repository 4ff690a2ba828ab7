// Stand-in for the Amazon Maps library (com.amazon.geo.maps), same as the Google stand-in: a plain map surface (Mercator, no tiles)
// that pans on drag, zooms through its controller, draws its overlays and places child views at GeoPoints.
package com.amazon.geo.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ZoomButtonsController;
import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
  GeoPoint center = new GeoPoint(0, 0);
  int zoom = 3;
  private final List<Overlay> overlays = new ArrayList<Overlay>();
  private final MapController controller = new MapController(this);
  private ZoomButtonsController zoomButtons;
  private float downX, downY, lastX, lastY;

  public MapView(Context context, AttributeSet attrs) { this(context, attrs, 0); }

  public MapView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setWillNotDraw(false);
  }

  /**
   * The key is ignored here, unlike the maps library, which needs a valid key to load tiles.
   */
  public MapView(Context context, String apiKey) { this(context, null, 0); }

  public MapController getController() { return controller; }

  public List<Overlay> getOverlays() { return overlays; }

  public GeoPoint getMapCenter() { return center; }

  public int getZoomLevel() { return zoom; }

  /**
   * Fixed at 21 here; in the maps library, the maximum depends on the imagery at the map center.
   */
  public int getMaxZoomLevel() { return 21; }

  /**
   * Ignored, as is displayZoomControls below, so no zoom buttons appear, unlike in the maps
   * library.
   */
  public void setBuiltInZoomControls(boolean on) {
  }

  public void displayZoomControls(boolean focus) {
  }

  public ZoomButtonsController getZoomButtonsController() {
    if (zoomButtons == null) zoomButtons = new ZoomButtonsController(this);
    return zoomButtons;
  }

  private double world(int z) { return 256.0 * Math.pow(2, z); }

  private int size(boolean lon) {
    int s = lon ? getWidth() : getHeight();
    return s > 0 ? s : 256;
  }

  int spanAt(int z, boolean lon) { return (int) (size(lon) / world(z) * (lon ? 360e6 : 170e6)); }

  public int getLongitudeSpan() { return spanAt(zoom, true); }

  public int getLatitudeSpan() {
    return getProjection().fromPixels(0, 0).getLatitudeE6() - getProjection().fromPixels(0, size(false)).getLatitudeE6();
  }

  private static double x(GeoPoint p) { return (p.getLongitudeE6() / 1e6 + 180) / 360; }

  private static double y(GeoPoint p) {
    double s = Math.sin(Math.toRadians(p.getLatitudeE6() / 1e6));
    return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
  }

  public Projection getProjection() {
    final double w = world(zoom), cx = x(center) * w, cy = y(center) * w;
    final int hw = size(true) / 2, hh = size(false) / 2;
    return new Projection() {
      public Point toPixels(GeoPoint in, Point out) {
        if (out == null) out = new Point();
        out.set((int) Math.round(x(in) * w - cx + hw), (int) Math.round(y(in) * w - cy + hh));
        return out;
      }

      public GeoPoint fromPixels(int px, int py) {
        double lon = (px - hw + cx) / w * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * (py - hh + cy) / w))));
        return new GeoPoint((int) Math.round(lat * 1e6), (int) Math.round(lon * 1e6));
      }
    };
  }

  @Override
  public boolean onTouchEvent(MotionEvent e) {
    for (int i = overlays.size() - 1; i >= 0; i--) if (overlays.get(i).onTouchEvent(e, this)) return true;
    float ex = e.getX(), ey = e.getY();
    switch (e.getAction()) {
      case MotionEvent.ACTION_DOWN:
        downX = lastX = ex;
        downY = lastY = ey;
        break;
      case MotionEvent.ACTION_MOVE:
        controller.setCenter(getProjection().fromPixels(size(true) / 2 - (int) (ex - lastX), size(false) / 2 - (int) (ey - lastY)));
        lastX = ex;
        lastY = ey;
        break;
      case MotionEvent.ACTION_UP:
        if (Math.abs(ex - downX) < 10 && Math.abs(ey - downY) < 10) {
          GeoPoint p = getProjection().fromPixels((int) ex, (int) ey);
          for (int i = overlays.size() - 1; i >= 0; i--) if (overlays.get(i).onTap(p, this)) break;
        }
        break;
    }
    return true;
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    // Fills a flat color where the maps library draws map tiles.
    canvas.drawColor(Color.rgb(0xE8, 0xE4, 0xD8));
    for (Overlay o : new ArrayList<Overlay>(overlays)) o.draw(canvas, this, true);
    for (Overlay o : new ArrayList<Overlay>(overlays)) o.draw(canvas, this, false);
    super.dispatchDraw(canvas);
  }

  @Override
  protected void onMeasure(int widthSpec, int heightSpec) {
    measureChildren(widthSpec, heightSpec);
    super.onMeasure(widthSpec, heightSpec);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    Point p = new Point();
    for (int i = 0; i < getChildCount(); i++) {
      View c = getChildAt(i);
      int w = c.getMeasuredWidth(), h = c.getMeasuredHeight();
      p.set(0, 0);
      if (c.getLayoutParams() instanceof LayoutParams) {
        LayoutParams lp = (LayoutParams) c.getLayoutParams();
        if (lp.point != null) getProjection().toPixels(lp.point, p);
        p.x -= (lp.alignment & LayoutParams.CENTER_HORIZONTAL) != 0 ? w / 2 : 0;
        p.y -= (lp.alignment & LayoutParams.BOTTOM) != 0 ? h : 0;
      }
      c.layout(p.x, p.y, p.x + w, p.y + h);
    }
  }

  @Override
  protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
    return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, LayoutParams.BOTTOM_CENTER);
  }

  @Override
  protected boolean checkLayoutParams(ViewGroup.LayoutParams p) { return p instanceof LayoutParams; }

  @Override
  protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
    return new LayoutParams(p.width, p.height, center, LayoutParams.BOTTOM_CENTER);
  }

  public static class LayoutParams extends ViewGroup.LayoutParams {
    public static final int MODE_MAP = 0, MODE_VIEW = 1, CENTER_HORIZONTAL = 1, BOTTOM = 80,
        BOTTOM_CENTER = BOTTOM | CENTER_HORIZONTAL;
    public int mode = MODE_VIEW, alignment;
    public GeoPoint point;

    public LayoutParams(int width, int height, GeoPoint point, int alignment) {
      super(width, height);
      this.point = point;
      this.alignment = alignment;
    }
  }
}
