/*
 * Turns pinch gestures into stepwise zoomIn and zoomOut calls on the web view. It multiplies a
 * running scale kept on ZoomTouchHandler and clamps it. It zooms only when the scale has moved
 * more than 0.2 from the value at the last zoom step. Every gesture callback also flags the web
 * view to skip its next scroll and treat the touch as consumed.
 */
package com.evernote.ui.helper;

import android.view.ScaleGestureDetector;

final class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
{
    final ZoomTouchHandler touchHandler;

    private ZoomScaleListener(ZoomTouchHandler touchHandler)
    {
        this.touchHandler = touchHandler;
    }

    ZoomScaleListener(ZoomTouchHandler touchHandler, byte unused)
    {
        this(touchHandler);
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector)
    {
        boolean result = false;
        if (this.touchHandler.webView != null)
        {
            this.touchHandler.scale = this.touchHandler.scale * detector.getScaleFactor();
            // The scale is clamped to 0.3 through 3.0. With lastScale 1.0, factors 1.1 then 1.15
            // give 1.1 (no step), then 1.265. That change exceeds 0.2, so zoomIn runs and
            // lastScale becomes 1.265.
            this.touchHandler.scale = Math.max(0.3F, Math.min(this.touchHandler.scale, 3.0F));
            this.touchHandler.webView.skipNextScroll = true;
            this.touchHandler.webView.touchConsumed = true;
            if (Math.abs(this.touchHandler.lastScale - this.touchHandler.scale) > 0.2F)
            {
                // The direction comes from comparing with lastScale, so one step is taken per
                // threshold crossing regardless of its size.
                if (this.touchHandler.scale > this.touchHandler.lastScale)
                {
                    this.touchHandler.webView.zoomIn();
                }
                else
                {
                    this.touchHandler.webView.zoomOut();
                }
                this.touchHandler.lastScale = this.touchHandler.scale;
                // Returns true only on a zoom step, and otherwise false.
                result = true;
            }
        }
        return result;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector detector)
    {
        this.touchHandler.webView.skipNextScroll = true;
        this.touchHandler.webView.touchConsumed = true;
        super.onScaleEnd(detector);
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector)
    {
        this.touchHandler.webView.skipNextScroll = true;
        this.touchHandler.webView.touchConsumed = true;
        return super.onScaleBegin(detector);
    }
}
