/*
 * Map view that hands each touch first to its hosting activity's onTouchEvent and then to the map
 * itself, combining both results. If either throws, the event counts as handled and the balloon is
 * hidden. The context must be an Activity.
 */
package com.evernote.ui.maps;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.evernote.logging.LoggerFactory;
import com.google.android.maps.MapView;

import org.a.a.m;

public class EvernoteMapView extends MapView {
	
	/**
	 * Taken from the constructor's context; the cast fails if the context is not an Activity.
	 */
	Activity activity;
	
    private static final m logger = LoggerFactory.getLogger(EvernoteMapView.class);
    /**
     * Set by the activity; while it is null, there is no balloon to hide.
     */
    BalloonItemizedOverlay balloonOverlay;
    
    public EvernoteMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        activity = (Activity) context;
    }

    public EvernoteMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    	activity = (Activity) context;
    }
    
    public void setBalloonItemizedOverlay(BalloonItemizedOverlay overlay) {
    	balloonOverlay = overlay;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent e) {
    	boolean handled = false;
        try {
    		// The non-short-circuit |= runs both handlers, and the activity goes first so its
    		// touch-down snapshot comes before the map moves.
    		handled |= activity.onTouchEvent(e);
    		handled |= super.onTouchEvent(e);
    	} catch(Exception exc) {
    		logger.d("Pin no longer exists",exc);
    		if (balloonOverlay != null) {
    			balloonOverlay.hideBalloon();
    		}
    		// The failed event is reported as consumed.
    		return true;
    	}
    	return handled;
    }
}
