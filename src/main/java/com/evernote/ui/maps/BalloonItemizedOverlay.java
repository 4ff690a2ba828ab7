package com.evernote.ui.maps;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.evernote.logging.LoggerFactory;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import org.a.a.m;

import java.util.List;

/**
 * A modified version of the balloon overlay class to handle the new overlay view style.
 */
public abstract class BalloonItemizedOverlay<Item> extends ItemizedOverlay<OverlayItem> {

    private static final m logger = LoggerFactory.getLogger(BalloonItemizedOverlay.class);
    private MapView mapView;
    private int balloonBottomOffset;
    final MapController mapController;
    private Runnable animationCallback;
    protected BalloonOverlayView balloonView;

    /**
     * Create a new BalloonItemizedOverlay
     *
     * @param defaultMarker - A bounded Drawable to be drawn on the map for each item in the overlay.
     * @param mapView - The view on which the balloon should be displayed.
     */
    public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView, Runnable animationCallback) {
        super(defaultMarker);
        this.mapView = mapView;
        balloonBottomOffset = 0;
        mapController = mapView.getController();
        this.animationCallback = animationCallback;
    }

    public void setBalloonBottomOffset(int balloonBottomOffset) {
        this.balloonBottomOffset = balloonBottomOffset;
    }

    /**
     * Override this method to handle a "tap" on a balloon. By default, does nothing
     * and returns false.
     *
     * @param index - The index of the item whose balloon is tapped.
     * @return true if you handled the tap, otherwise false.
     */
    protected boolean onBalloonTap(int index) {
        return false;
    }

    /**
     * A tap on an item only animates the map to that item's point. animationCallback runs when the
     * animation ends, and the tap is always reported as handled.
     */
    protected final boolean onTap(int index) {
        GeoPoint center = getItem(index).getPoint();
        mapController.animateTo(center, animationCallback);
        return true;
    }

    @Override
    public boolean onTap(GeoPoint p, MapView mapView) {
        boolean tapEvent = super.onTap(p, mapView);
        if (!tapEvent) {
            hideBalloon();
        }

        return true;
    }

    /**
     * Displays the balloon view for the indexed item.
     *
     * @param index - The index of the item that was tapped.
     */
    public void showBalloon(int index) {
        boolean recycle;
        // The item must be a CountedOverlayItem, otherwise this throws ClassCastException.
        final CountedOverlayItem overlayItem = (CountedOverlayItem) getItem(index);
        GeoPoint point = overlayItem.getPoint();

        if (balloonView == null) {
            balloonView = new BalloonOverlayView(mapView.getContext(), balloonBottomOffset, true);
            recycle = false;
        }
        else {
            recycle = true;
        }

        // The view stays hidden while its data, listener and position are updated.
        balloonView.setVisibility(View.GONE);
        List<Overlay> mapOverlays = mapView.getOverlays();

        // With only one overlay on the map, no other balloons can exist, so the search is skipped.
        if (mapOverlays.size() > 1) {
            hideOtherBalloons(mapOverlays);
        }

        balloonView.setData(overlayItem);
        MapView.LayoutParams params = new MapView.LayoutParams(
                MapView.LayoutParams.WRAP_CONTENT,
                MapView.LayoutParams.WRAP_CONTENT,
                point,
                MapView.LayoutParams.BOTTOM_CENTER);
        // MODE_MAP anchors the balloon to the GeoPoint, so it moves with the map. BOTTOM_CENTER
        // puts the balloon's bottom edge on the point.
        params.mode = MapView.LayoutParams.MODE_MAP;
        setBalloonTouchListener(index);
        balloonView.setVisibility(View.VISIBLE);

        if (recycle) {
            balloonView.setLayoutParams(params);
        }
        else {
            mapView.addView(balloonView, params);
        }
    }

    /**
     * Hides the balloon view for any other BalloonItemizedOverlay instances that might be
     * present on the MapView.
     *
     * @param overlays - list of overlays (including this) on the MapView.
     */
    private void hideOtherBalloons(List<Overlay> overlays) {
        for (Overlay overlay : overlays) {
            if (overlay instanceof BalloonItemizedOverlay<?> && overlay != this) {
                ((BalloonItemizedOverlay<?>) overlay).hideBalloon();
            }
        }
    }

    public void hideBalloon() {
        if (balloonView != null) {
            balloonView.setVisibility(View.GONE);
        }
    }

    /**
     * A touch listener is attached only when the runtime class itself declares onBalloonTap.
     * getDeclaredMethod does not look at superclasses, so an override in an intermediate class is
     * not detected. If no listener is attached, a previously set one stays on the reused view.
     */
    private void setBalloonTouchListener(final int index) {
        try {
            BalloonItemizedOverlay.this.getClass().getDeclaredMethod("onBalloonTap", int.class);
            final BalloonItemizedOverlay<Item> that = this;
            balloonView.setOnTouchListener(new BalloonTouchListener(that, index));
        }
        catch (SecurityException e) {
            logger.b("setBalloonTouchListener reflection SecurityException", e);
        }
        catch (NoSuchMethodException e) {
            // method not overridden - do nothing
        }
    }
}
