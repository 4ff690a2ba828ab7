package com.evernote.help;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;

import com.evernote.R;
import com.evernote.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Overlay view that darkens the screen except for the spotlighted areas.
 */
public class SpotlightView extends View  {
    
    /**
     * Logger for the spotlight overlay.
     */
    static final org.a.a.m logger = LoggerFactory.getLogger(SpotlightView.class);

    List<SpotlightTarget> spotlights;
    Paint paint;
    int touchX;
    int touchY;
    
    boolean clickAnywhereToDismiss = false;
    
//****************************************
// CONSTRUCTORS
//****************************************

    public SpotlightView(Context context) {
        super(context);
        init();
    }

    public SpotlightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpotlightView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

//****************************************
// PRIVATE METHODS
//****************************************
    
    private void init() {
        spotlights = new ArrayList<SpotlightTarget>();
        paint = new Paint();
        // SRC_OUT keeps the dark fill only where nothing was drawn yet, which cuts holes where the
        // targets were drawn first.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        // Default dark colour. setBackgroundColor changes this paint, not the view background.
        paint.setColor(getContext().getResources().getColor(R.color.fd_default_bg));
        setOnTouchListener(new SpotlightTouchListener(this));
    }

//****************************************
// OVERRIDEN METHODS
//****************************************
    
    @Override
    protected void onDraw(Canvas canvas) {
        // Draw the bounding boxes
        for (SpotlightTarget target : spotlights) {
            if (target.drawable != null) {
                // Targets must be drawn before the dark fill, or SRC_OUT would cover them instead
                // of leaving gaps.
                target.drawable.draw(canvas);
            }
        }
        
        // The darkened background will 
        // be drawn here
        canvas.drawPaint(paint);
        
        // Draw the ellipses in the 
        // cut-out rectangles
        for (SpotlightTarget target : spotlights) {
            if (target.drawable != null) {
                drawSpotlight(target.drawable, canvas);
            }
        }
    }
    
    private void drawSpotlight(Drawable drawable, Canvas canvas) {
        Rect bound = drawable.getBounds();
        GradientDrawable spotlight = (GradientDrawable) getContext().getResources().getDrawable(R.drawable.spotlight);
        
        // Make the radius of the elipse bigger
        int width = bound.width();
        int height = bound.height();
        // The radius is half the diagonal so the gradient reaches the box corners. For example,
        // 60x80 gives a diagonal of 100 and r = 50.
        int r = (int) ((float) Math.sqrt(width * width + height * height)/ 2);
        spotlight.setBounds(bound);
        // An empty bound gives r = 0, and then no spotlight is drawn.
        if (r > 0) {
            spotlight.setGradientRadius(r);
            spotlight.draw(canvas);
        }
    }
    
    /**
     * Adds a new spotlight target.
     */
    public final void addSpotlight(SpotlightTarget target) {
        spotlights.add(target);
    }
    
    /**
     * Removes all spotlight targets
     */
    public final void clearSpotlights() {
        spotlights.clear();
    }
    
    /**
     * When the user clicks (presses) on the screen, check to see
     * if they've clicked on one of our bounded areas. If they
     * have, pass the click on to that target's view.
     */
    
    @Override
    public boolean performClick () {
        for (SpotlightTarget target : spotlights) {
            
            // Hidden targets are skipped even when the touch falls inside their area.
            if (!target.isVisible()) {
                // If we aren't visible, don't do anything
                continue;
            }

            Rect bounds = target.computeViewBounds();
           
            if (bounds != null && bounds.contains(touchX, touchY)) {
                
                // Plain views get a direct click. List rows go through the adapter view so its
                // item-click listener fires with the right position.
                if (target.adapterView == null) {
                    target.getAnchorView().requestFocus();
                    target.getAnchorView().performClick();
                } else {
                    View clickedOn = target.getAnchorView();
                    target.adapterView.performItemClick(clickedOn, 
                            target.adapterView.getPositionForView(clickedOn), 
                            clickedOn.getId());
                }

                com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent(
                        "ButtonClick", 
                        "SpotlightDialog", 
                        "Spotlight", 
                        0);

                // Only the first target that contains the touch gets the click. touchX and touchY
                // come from the touch listener.
                return super.performClick();
            }
        }
        
        // Outside any target, the click counts only if click-anywhere-to-dismiss is on; otherwise
        // it is reported as unhandled.
        if (clickAnywhereToDismiss) {
            return super.performClick();
        }
        return false;
    }
    
    /**
     * Updates the bounds of every target and redraws
     */
    public final void refresh() {
        for (SpotlightTarget target : spotlights) {
            target.updateBounds();
        }
        // postInvalidate lets refresh be called from a non-UI thread.
        postInvalidate();
    }
    
    @Override
    public void setBackgroundColor(int color) {
        paint.setColor(color);
    }
    
    public void setClickAnyWhereToDismiss(boolean enabled) {
        clickAnywhereToDismiss = enabled;
    }
    
    /**
     * Calculate if and how tall the status bar is for Android
     */
    public static int getStatusBarHeight(Activity activity) {
        Rect rectangle= new Rect();
        Window window= activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        // The top of the visible frame is taken as the status bar height.
        int statusBarHeight= rectangle.top;
        
        // in some cases we have to calculate the status bar height
        if(statusBarHeight == 0) {
            DisplayMetrics metrics= new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // When the top is 0, any gap at the bottom is used instead. For example, 1280 - 1230 =
            // 50.
            statusBarHeight= metrics.heightPixels - rectangle.bottom;
        }
        
        return statusBarHeight;
    }

    /**
     * Does the hardware status bar appear on this device for this activity?
     */
    public static boolean isStatusBarShown(Activity activity) {
        Rect rectangle = new Rect();
        Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        // Shares the first check of getStatusBarHeight; the bottom-gap fallback is not used here.
        return rectangle.top != 0;
    }
}
