/*
 * Extends WebView with a touch path that remembers the last touch point and lets an optional zoom
 * helper claim events, a long click that acts only when passOnLongClick is called, and scroll and
 * extent hooks that report to a listener and to the web view client. setWebViewClient with a
 * Handler must run first: it builds the zoom helper, keeps the client for
 * computeVerticalScrollExtent, and asks for a software layer. The helper signals that it took a
 * touch by setting the public touchConsumed flag during its own onTouchEvent. On older platforms
 * dispatchShiftDown and dispatchSavedTouch replay a shift press and a down event at the saved
 * point before the long click.
 */
package com.evernote.ui;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.evernote.logging.LoggerFactory;
import com.evernote.ui.helper.ZoomTouchHandler;

import org.a.a.m;

import java.lang.reflect.InvocationTargetException;

public class EvernoteWebView extends WebView {

    private static final m logger = LoggerFactory.getLogger(EvernoteWebView.class.getSimpleName());
    /**
     * Last touch coordinates in view pixels, truncated from the event's float values by
     * onTouchEvent and replayed by dispatchSavedTouch.
     */
    private int lastTouchX = 0;
    private int lastTouchY = 0;
    
    /**
     * Skip one incoming scroll notification.
     */
    public boolean skipNextScroll = false;
    
    /**
     * Gets the vertical offset from onScrollChanged only while that offset lies strictly between 0
     * and the scroll range.
     */
    private OnItemChangeListener scrollEndListener;
    protected BaseWebViewClient client;
    /**
     * Reset to false at the start of each onTouchEvent; if it is true after touchHelper has
     * handled the event, the event counts as consumed and the WebView's own handling is skipped.
     */
    public boolean touchConsumed = false;
    /**
     * Stays null unless setWebViewClient builds it, in which case onTouchEvent sends every event
     * through it first.
     */
    ZoomTouchHandler touchHelper = null;
    
    public EvernoteWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EvernoteWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EvernoteWebView(Context context) {
        super(context);
    }

    public void setWebViewClient(final BaseWebViewClient client, Handler handler) {
        try {
            // make sure this class exists, otherwise an easy crash
            Class checkClass = Class.forName("com.evernote.ui.helper.ZoomTouchHandler");
            // Any Exception or Error while loading or constructing the helper is swallowed,
            // leaving touchHelper null so touches go straight to the WebView.
            if (checkClass != null) {
                touchHelper = new ZoomTouchHandler(getContext(), handler, this);
            }
        } catch (Exception e) {
        } catch (Error e) {
        }

        // The client is kept as well as handed to the base class because
        // computeVerticalScrollExtent calls its notifyLoaded.
        super.setWebViewClient(client);
        this.client = client;

        // switch to a software layer through reflection
        try {
            // setLayerType is looked up by reflection, so where it does not exist the
            // NoSuchMethodException is ignored and the view keeps its default layer; the null
            // argument means no Paint for the layer.
            View.class.getMethod("setLayerType", new Class[] {
                    int.class, Paint.class
            }).invoke(this, new Object[] {
                    View.LAYER_TYPE_SOFTWARE, null
            });
        } catch (NoSuchMethodException nsme) {
        } catch (InvocationTargetException ite) {
        } catch (IllegalAccessException iae) {
        }
    }

    @Override
    public boolean performLongClick() {
        // long clicks are passed on explicitly through passOnLongClick()
        return false;
    }

    /**
     * On API level 10 or lower, sends a shift key down and then a synthetic touch down at the last
     * touch point before the base long click. A failure in that replay is logged and the long
     * click still runs; a failure in the long click itself is also only logged.
     */
    public final void passOnLongClick() {
        try {
            // Build.VERSION.SDK holds the API level as a string; a value that does not parse
            // throws NumberFormatException, which the outer catch logs, so the long click is
            // skipped as well.
            if (java.lang.Integer.valueOf(android.os.Build.VERSION.SDK).intValue() <= 10) {
                try {
                    dispatchShiftDown();
                    dispatchSavedTouch();
                } catch (Exception e) {
                    // just in case this crashes..
                    logger.b("passOnLongClick() failed : ", e);
                }
            }

            super.performLongClick();
        } catch (Exception e) {
            logger.b("passOnLongClick()::error", e);
        }
    }

    /**
     * Sets the listener that is told about vertical scroll positions.
     *
     * @param listener
     */
    public void setScrollEndReachedListener(OnItemChangeListener listener) {
        this.scrollEndListener = listener;
    }

    @Override
    protected void onScrollChanged(int horiz, int vert, int oldHoriz, int oldVert) {
        // Largest scroll offset is content height minus visible height, e.g. a range of 3000 and
        // an extent of 800 give 2200, so offsets 1 to 2199 reach the listener. Computing the
        // extent here also calls client.notifyLoaded when content has a height.
        int scrollRange = computeVerticalScrollRange() - computeVerticalScrollExtent();
        // Clearing the flag means only one notification is skipped; the base class still gets it
        // but the listener does not.
        if (skipNextScroll) {
            skipNextScroll = false;
            super.onScrollChanged(horiz, vert, oldHoriz, oldVert);
        } else {
            if (scrollEndListener != null) {
                // Offsets of 0, or at or past the end of the range, are not reported.
                if (vert > 0 && vert < scrollRange) {
                    scrollEndListener.onItemChanged(vert);
                } else if (vert > 0) {
                    OnItemChangeListener listener = scrollEndListener;
                }
            }

            super.onScrollChanged(horiz, vert, oldHoriz, oldVert);
        }
    }

    @Override
    protected int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    @Override
    protected int computeVerticalScrollExtent() {
        // Each time the extent is computed while content has a height the client is told it is
        // loaded, so notifyLoaded can be called many times, including from every onScrollChanged.
        if (getContentHeight() > 0) {
            if (client != null) {
                client.notifyLoaded();
            }
        }

        return super.computeVerticalScrollExtent();
    }

    //convenience method to call shift-held
    public final void dispatchShiftDown() {
        try {
            // Down and event times of 0, no repeat and meta state 0; dispatch calls back into this
            // view's key handling.
            KeyEvent shiftPressEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
            shiftPressEvent.dispatch(this);
        } catch (Exception e) {
            logger.b("emulateShiftHeld() failed: ", e);
        }
    }

    private void dispatchSavedTouch() {
        dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, lastTouchX, lastTouchY, 0));
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = false;
        try {
            // Every touch, even one the helper then consumes, updates the point that a long click
            // replays.
            lastTouchX = (int) event.getX();
            lastTouchY = (int) event.getY();
            touchConsumed = false;
            if (touchHelper != null) {
                touchHelper.onTouchEvent(event);
                if (touchConsumed) {
                    return true;
                }
            }
            consumed = super.onTouchEvent(event);
        } catch (Exception e) {
            // An exception from the helper or the WebView is logged and the event is reported as
            // not consumed.
            logger.b("onTouchEvent()::", e);
        }
        return consumed;
    }
}
