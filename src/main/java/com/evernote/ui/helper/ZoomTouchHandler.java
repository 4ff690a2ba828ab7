/*
 * Sets up pinch zoom for an EvernoteWebView. It owns a ScaleGestureDetector wired to a
 * ZoomScaleListener and holds the scale state that listener updates. Callers forward touch events
 * to onTouchEvent, which returns the detector's result.
 */
package com.evernote.ui.helper;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.evernote.logging.LoggerFactory;
import com.evernote.ui.EvernoteWebView;

public class ZoomTouchHandler
{

    private static final org.a.a.m LOG = LoggerFactory.getLogger(ZoomTouchHandler.class.getSimpleName());

    ScaleGestureDetector scaleDetector;

    EvernoteWebView webView;

    Handler handler;

    /**
     * The running scale starts at 1.0, and the listener keeps it within 0.3 to 3.0.
     */
    float scale;

    /**
     * The scale at the last zoom step. A new step needs a change of more than 0.2 from it.
     */
    float lastScale;

    private Runnable refreshRunnable;

    public ZoomTouchHandler(Context context, Handler handler2, EvernoteWebView webView2)
    {
        this.scaleDetector = null;
        this.webView = null;
        this.handler = null;
        this.scale = 1.0F;
        this.lastScale = this.scale;
        this.refreshRunnable = new ZoomRefresher(this);
        this.webView = webView2;
        this.handler = handler2;
        // The listener reads webView and the scales from this object, so the detector is created
        // last.
        this.scaleDetector = new ScaleGestureDetector(context, new ZoomScaleListener(this, (byte) 0));
    }

    public final boolean onTouchEvent(MotionEvent event)
    {
        return this.scaleDetector.onTouchEvent(event);
    }
}
