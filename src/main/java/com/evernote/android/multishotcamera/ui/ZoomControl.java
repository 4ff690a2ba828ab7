/*
 * Maps a touch position along the bar to a zoom index, clamps it to 0..mZoomMax, redraws the track
 * and knob, and reports changes to its listener. mZoomMax must be set before touches count.
 * setZoomIndex updates the display without notifying anyone, while performZoom notifies only on a
 * change. Orientation changes pass to Rotatable children; the bar itself is not rotated.
 */
package com.evernote.android.multishotcamera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/** A zoom slider: dragging along it picks a zoom index from 0 to the camera's maximum. */
public abstract class ZoomControl extends RelativeLayout implements Rotatable {
    public interface OnZoomChangedListener {
        void onZoomValueChanged(int index);
    }

    private final boolean mVertical;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int mZoomMax;
    protected int mZoomIndex;
    protected boolean mSmoothZoomSupported;
    private OnZoomChangedListener mListener;

    protected ZoomControl(Context context, AttributeSet attrs, boolean vertical) {
        super(context, attrs);
        mVertical = vertical;
        // ViewGroups skip onDraw unless this flag is cleared.
        setWillNotDraw(false);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(4);
    }

    public void setZoomMax(int zoomMax) { mZoomMax = zoomMax; }
    public void setZoomIndex(int index) { mZoomIndex = index; invalidate(); }
    public int getZoomIndex() { return mZoomIndex; }
    public void setSmoothZoomSupported(boolean supported) { mSmoothZoomSupported = supported; }
    public void setOnZoomChangeListener(OnZoomChangedListener listener) { mListener = listener; }

    @Override
    public void setOrientation(int orientation) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof Rotatable) {
                ((Rotatable) getChildAt(i)).setOrientation(orientation);
            }
        }
    }

    /** Sets the zoom index, kept in range, and tells the listener when it changed. */
    public void performZoom(int index) {
        // Clamps out-of-range input: -3 becomes 0, and 15 becomes 10 when the maximum is 10.
        index = Math.max(0, Math.min(mZoomMax, index));
        if (index != mZoomIndex) {
            mZoomIndex = index;
            invalidate();
            if (mListener != null) {
                mListener.onZoomValueChanged(index);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no zoom range the event is refused, so the bar takes no touches.
        if (!isEnabled() || mZoomMax <= 0) {
            return false;
        }
        // Vertical bars invert Y so that the top means full zoom, and Math.max(1, ...) avoids
        // dividing by zero before layout. Example: height 200, touch y 50 and max 10 give f = 1 -
        // 0.25 = 0.75, and round(7.5) = 8.
        float f = mVertical ? 1 - event.getY() / Math.max(1, getHeight()) : event.getX() / Math.max(1, getWidth());
        performZoom(Math.round(f * mZoomMax));
        // Returning true for every event keeps the gesture's move events coming, each setting the
        // zoom from its position.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The knob's position is a fraction of the track, 0 when there is no range.
        float f = mZoomMax > 0 ? (float) mZoomIndex / mZoomMax : 0;
        if (mVertical) {
            canvas.drawLine(getWidth() / 2f, 0, getWidth() / 2f, getHeight(), mPaint);
            canvas.drawCircle(getWidth() / 2f, (1 - f) * getHeight(), getWidth() / 4f, mPaint);
        } else {
            canvas.drawLine(0, getHeight() / 2f, getWidth(), getHeight() / 2f, mPaint);
            canvas.drawCircle(f * getWidth(), getHeight() / 2f, getHeight() / 4f, mPaint);
        }
    }
}
