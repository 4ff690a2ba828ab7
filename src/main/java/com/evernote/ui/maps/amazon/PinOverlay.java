/*
 * Holds at most one draggable pin and shows a balloon with its title and a hint above it. The
 * single item lives in mItem: size reports 0 or 1, createItem returns it, and each change is
 * followed by populate so the base overlay re-reads it. A press on the pin moves it into mInDrag
 * and hands drawing to PinMapView's drag mode until the finger lifts, when the pin is rebuilt at
 * the drop point and the balloon returns.
 */
package com.evernote.ui.maps.amazon;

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

import com.amazon.geo.maps.GeoPoint;
import com.amazon.geo.maps.ItemizedOverlay;
import com.amazon.geo.maps.MapView;
import com.amazon.geo.maps.OverlayItem;
import com.evernote.R;
import com.evernote.logging.LoggerFactory;

import org.a.a.m;

public class PinOverlay extends ItemizedOverlay<OverlayItem>
{
    private static final m LOGGER = LoggerFactory.getLogger(PinOverlay.class);

    private EvernoteOverlayItem mItem;

    private EvernoteOverlayItem mInDrag;

    private int mXDragTouchOffset;

    private int mYDragTouchOffset;

    int mMarkerWidthDiv2;

    int mMarkerHeight;

    private Drawable mMarker;

    private String mTitle;

    private String mHint;

    PinMapView mMapView;

    BalloonOverlayView mBalloon;

    public PinOverlay(Context context, PinMapView mapView, GeoPoint point, String title)
    {
        super(boundCenterBottom(context.getResources().getDrawable(R.drawable.pin)));
        Bitmap bMarker = BitmapFactory.decodeResource(context.getResources(), R.drawable.pin);
        // The bitmap is decoded only to measure the marker; half its width and its full height
        // turn the drag image's anchor point into a top-left corner for PinMapView.
        mMarkerWidthDiv2 = bMarker.getWidth() >> 1;
        mMarkerHeight = bMarker.getHeight();
        mMapView = mapView;

        mMarker = context.getResources().getDrawable(R.drawable.pin);

        mTitle = title;
        mHint = context.getString(R.string.pin_hint);

        mBalloon = new BalloonOverlayView(context, mMarkerHeight, false, false);

        if (point != null) {
            mItem = new EvernoteOverlayItem(point, mTitle, mHint, 1);
            showBalloon(true);
        }

        populate();
    }

    public void showBalloon(boolean show)
    {
        if (show) {
            mBalloon.setData(mItem); // The EvernoteOverlayItem contains at least the
                                      // text that will be shown in the balloon
            MapView.LayoutParams params = new MapView.LayoutParams(
                    MapView.LayoutParams.WRAP_CONTENT,
                    MapView.LayoutParams.WRAP_CONTENT,
                    mItem.getPoint(), 81); // 81 = BOTTOM | CENTER_HORIZONTAL relative to the point
            // 0: position in map coordinates
            params.mode = 0;
            mBalloon.setVisibility(View.VISIBLE);
            mBalloon.setLayoutParams(params);
            try {
                // A view can have only one parent, so the balloon is detached from wherever it
                // sits before being added again; showing needs mItem to be non-null.
                if (mBalloon.getParent() != null) {
                    ((ViewGroup) mBalloon.getParent()).removeView(mBalloon);
                }
            } catch (Exception ex) {
            }
            mMapView.addView(mBalloon, params);
        } else {
            mMapView.removeView(mBalloon);
        }
    }

    public void update(GeoPoint point)
    {
        // While a drag is in progress the call has no effect, leaving mItem and the balloon to the
        // touch handler.
        if (mInDrag == null) {
            if (point == null) {
                mItem = null;
                showBalloon(false);
            } else {
                mItem = new EvernoteOverlayItem(point, mTitle, mHint, 1);
                showBalloon(true);
            }

            populate();
        }
    }

    @Override
    protected OverlayItem createItem(int i)
    {
        // The same item is returned for any index; the base class asks only for indexes below
        // size().
        return mItem;
    }

    public int size()
    {
        return mItem == null ? 0 : 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, MapView mapView)
    {
        boolean eventHandled = false;

        final int action = event.getAction();
        final int x = (int) event.getX();
        final int y = (int) event.getY();

        if (action == MotionEvent.ACTION_DOWN) {
            EvernoteOverlayItem item = mItem;
            if (item != null) {
                Point marker = new Point(0, 0);
                // Pixel position of the pin's anchor, which is its bottom center because the
                // marker is bound with boundCenterBottom.
                marker = mapView.getProjection().toPixels(item.getPoint(), null);
                // The offsets are signed distances, so the direction of the touch from the pin
                // is kept.
                mXDragTouchOffset = x - marker.x;
                mYDragTouchOffset = y - marker.y;

                if (hitTest(item, boundCenterBottom(mMarker), mXDragTouchOffset, mYDragTouchOffset)) {
                    LOGGER.d("PinOverlay: drag begin " + "mXDragTouchOffset = " + mXDragTouchOffset + " mYDragTouchOffset = " + mYDragTouchOffset);
                    // do extra shift up Y to make it look more natural
                    mYDragTouchOffset += 1.5 * mMarkerHeight;
                    // Clearing mItem hides the real pin while PinMapView paints a copy; the item
                    // is kept in mInDrag so a cancel can restore it.
                    mItem = null;
                    mInDrag = item;
                    mMapView.setDragMode(true);
                    // For a 60-pixel-high marker touched right at its anchor, mYDragTouchOffset
                    // becomes 90, so the image's top is at y - 150 and its tip sits 90 pixels
                    // above the finger.
                    mMapView.updateDragCoords(x - mXDragTouchOffset - mMarkerWidthDiv2, y - mYDragTouchOffset - mMarkerHeight);
                    showBalloon(false);
                    populate();
                    eventHandled = true;
                } else {
                    LOGGER.d("PinOverlay: drag NOT begin " + "mXDragTouchOffset = " + mXDragTouchOffset + " mYDragTouchOffset = " + mYDragTouchOffset);
                }
            }
        } else if (action == MotionEvent.ACTION_MOVE && mInDrag != null) {
            mMapView.updateDragCoords(x - mXDragTouchOffset - mMarkerWidthDiv2, y - mYDragTouchOffset - mMarkerHeight);
            mMapView.invalidate();
            eventHandled = true;
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mInDrag != null) {
            // Subtracting the same offsets puts the dropped point under the tip of the drag image,
            // for instance 90 pixels above the finger in the example above.
            GeoPoint pt = mapView.getProjection().fromPixels(x - mXDragTouchOffset, y - mYDragTouchOffset);
            LOGGER.d("PinOverlay: drag finish");
            // A cancelled drag keeps the pin where it was.
            mItem = action == MotionEvent.ACTION_CANCEL ? mInDrag
                : new EvernoteOverlayItem(pt, mInDrag.getTitle(), mInDrag.getSnippet(), 1);
            mInDrag = null;
            mMapView.setDragMode(false);
            showBalloon(true);
            populate();
            eventHandled = true;
        }

        // Handled touches are not passed on to the base overlay; anything else, such as a press
        // away from the pin, goes to it.
        return eventHandled || super.onTouchEvent(event, mapView);
    }

    /**
     * Tests a touch, given as an offset from the pin's anchor, against a rectangle derived from
     * the marker's bounds.
     */
    protected boolean hitTest(OverlayItem item, android.graphics.drawable.Drawable marker, int hitX, int hitY)
    {
        Rect markerBounds = marker.getBounds();

        // assume that touch area is 75x75 pixels
        Rect touchBounds = new Rect((int) ((double) markerBounds.left / markerBounds.width() * 75.0), (int) ((double) markerBounds.top / markerBounds.height() * 75.0), 75, 75);

        // For a 40x60 marker bound bottom-center, the bounds run from -20,-60 to 20,0, so
        // touchBounds spans -37,-75 to 75,75; a touch 10 pixels left of and 30 above the anchor,
        // offsets -10,-30, falls inside and starts a drag.
        return touchBounds.contains(hitX, hitY);
    }

    @Override
    public void draw(final Canvas canvas, final MapView mapView, final boolean shadow)
    {
        // Only the overlay's own item is drawn here; during a drag there is none, and the moving
        // image comes from PinMapView.
        super.draw(canvas, mapView, shadow);
    }
}
