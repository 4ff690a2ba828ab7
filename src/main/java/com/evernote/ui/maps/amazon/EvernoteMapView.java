/*
 * Map view that passes each touch to its hosting activity before its own handling, and asks
 * EvernoteMapActivity to reload pins whenever a draw finds the zoom level changed. A touch that
 * throws is treated as a pin that no longer exists: the balloon overlay hides its balloon and the
 * event counts as consumed.
 */
package com.evernote.ui.maps.amazon;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.amazon.geo.maps.MapView;
import com.evernote.logging.LoggerFactory;

import org.a.a.m;

public class EvernoteMapView extends MapView {

    private static final m LOGGER = LoggerFactory.getLogger(EvernoteMapView.class);

    Activity mActivity;
    BalloonItemizedOverlay mBalloonItemizedOverlay;
    /**
     * Starts at -1 so the first dispatchDraw sees a change and loads the pins.
     */
    protected int mOldZoomLevel = -1;

    public EvernoteMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be an Activity; the cast throws otherwise.
        mActivity = (Activity) context;
    }

    public EvernoteMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mActivity = (Activity) context;
    }

    public EvernoteMapView(Context context, String apiKey) {
        super(context, apiKey);
        mActivity = (Activity) context;

    }

    public void setBalloonItemizedOverlay(BalloonItemizedOverlay baillonItemizedOverlay) {
        mBalloonItemizedOverlay = baillonItemizedOverlay;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        try {
            // If the activity's handler throws, the map's own handling is skipped for that event.
            result |= mActivity.onTouchEvent(event);
            result |= super.onTouchEvent(event);
        } catch (Exception e) {
            LOGGER.warn("Pin no longer exists", e);

            if (mBalloonItemizedOverlay != null) {
                mBalloonItemizedOverlay.hideBalloon();
            }

            result = true;
        }

        return result;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Checked after drawing. The level is recorded even if the refresh throws, and the redraw
        // that refreshNotes posts then finds no change, so draws do not loop.
        if (getZoomLevel() != mOldZoomLevel) {
            try {
                if (mActivity instanceof EvernoteMapActivity) {
                    ((EvernoteMapActivity) mActivity).refreshNotes();
                }
            } catch (Exception e) {
                LOGGER.error("dispatchDraw", e);
            }

            mOldZoomLevel = getZoomLevel();
        }
    }
}
