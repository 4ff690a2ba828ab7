package com.evernote.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.evernote.StyleableIds;
import com.evernote.logging.LoggerFactory;

/**
 * Animate continuous rotations of an image.
 */
public class RotatingImageView extends ImageView {

    private static final org.a.a.m LOG = LoggerFactory.getLogger(RotatingImageView.class);

    /** Current value of rotation in degrees. */
    float rotation;

    /** Number of steps per revolution. */
    int stepCount;

    /** Rotation step, derived from #stepCount. */
    float angleStep;

    /** Value for message delay between steps. */
    int frameDelay;

    /** Flag specifying whether we are actively rotating. */
    boolean running;

    boolean attached;

    boolean hasWindowFocus;

    Handler handler = new RotatingImageViewHandler(this);

    boolean pivotXIsFraction;
    boolean pivotYIsFraction;
    float pivotX;
    float pivotY;

    private void setupDrawable() {
        // With the default of 12 steps this is 30 degrees.
        angleStep = 360.0f / (float) stepCount;
        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawable.setFilterBitmap(true);
            if (drawable instanceof BitmapDrawable) {
                ((BitmapDrawable) drawable).setAntiAlias(true);
            }
        }
    }

    public RotatingImageView(Context context) {
        super(context);
        stepCount = 12;
        frameDelay = 150;
        setupDrawable();
    }

    public RotatingImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotatingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs,
            StyleableIds.PANEL_STYLE_ATTRS, defStyle, 0);

        // peekValue returns null when the attribute is absent; an absent pivot is taken as an
        // absolute offset of 0.
        TypedValue pivotXValue = a.peekValue(2);
        boolean pivotXIsFraction = pivotXValue != null && pivotXValue.type == TypedValue.TYPE_FRACTION;
        float pivotX = pivotXIsFraction ? pivotXValue.getFraction(1f, 1f)
            : (pivotXValue != null ? pivotXValue.getFloat() : 0f);

        TypedValue pivotYValue = a.peekValue(3);
        boolean pivotYIsFraction = pivotYValue != null && pivotYValue.type == TypedValue.TYPE_FRACTION;
        float pivotY = pivotYIsFraction ? pivotYValue.getFraction(1f, 1f)
            : (pivotYValue != null ? pivotYValue.getFloat() : 0f);

        // Defaults: 12 steps per revolution and 150 ms between frames, so one full turn takes
        // about 1.8 seconds.
        int stepCount = a.getInt(1, 12);
        int frameDelay = a.getInt(0, 150);
        a.recycle();

        // Fields are assigned only after recycle, so nothing reads the TypedArray once it has been
        // returned.
        this.pivotXIsFraction = pivotXIsFraction;
        this.pivotX = pivotX;
        this.pivotYIsFraction = pivotYIsFraction;
        this.pivotY = pivotY;
        this.stepCount = stepCount;
        this.frameDelay = frameDelay;

        setupDrawable();
    }

    /**************************************************************************
     * Views and Drawables
     **************************************************************************/

    @Override
    public void draw(Canvas canvas) {
        // Saving first and restoring to this count afterwards undoes the rotation, so it never
        // leaks into later drawing on the same canvas.
        int count = canvas.save();

        Drawable drawable = getDrawable();
        // Without a drawable there are no bounds to rotate around.
        if (drawable != null) {
            Rect bounds = drawable.getBounds();

            int w = bounds.right - bounds.left;
            int h = bounds.bottom - bounds.top;

            // A fraction pivot scales with the drawable bounds: 0.5 on a 40-pixel-wide drawable
            // puts the pivot at x = 20; otherwise the value is taken as an absolute offset.
            float px = pivotXIsFraction ? (pivotX * w) : pivotX;
            float py = pivotYIsFraction ? (pivotY * h) : pivotY;

            canvas.rotate(rotation, px, py);
        }
        super.draw(canvas);

        canvas.restoreToCount(count);
    }

    //*************************************************************************
    // Rotation
    //*************************************************************************

    /**
     * Start animation.
     */
    public final void startRotation() {
        // Guarding on running keeps repeated calls from restarting the schedule.
        if (!running) {
            running = true;
            scheduleNextFrame();
        }
    }

    /**
     * Stop animation.
     */
    public final void stopRotation() {
        running = false;
        // Stopping goes through the handler rather than removing messages here, so the stop is
        // queued behind any message already sent.
        handler.sendEmptyMessage(HANDLER_STOP);
    }

    //*************************************************************************
    // Handler
    //*************************************************************************

    /**
     * Set a timer for next frame.
     */
    final void scheduleNextFrame() {
        // Replace any pending frame message with a newly scheduled one.
        handler.removeMessages(HANDLER_ROTATE);
        // Each frame posts at most one pending rotate message, so the frame rate stays at one step
        // per frameDelay.
        handler.sendEmptyMessageDelayed(HANDLER_ROTATE, this.frameDelay);
    }

    private static final int HANDLER_ROTATE = 1;
    private static final int HANDLER_STOP = 2;

    //*************************************************************************
    // Lifecycle and Visibility
    //*************************************************************************

    @Override
    public void setVisibility(int visibility) {
        // Restart the cycle only when the visibility actually changes to visible.
        boolean shouldStart = (visibility != getVisibility());

        super.setVisibility(visibility);

        if (visibility == View.VISIBLE) {
            if (shouldStart) {
                // Becoming visible again restarts the cycle from the unrotated position.
                rotation = 0.0f;
                scheduleNextFrame();
            }
        } else {
            // Stop all rotation while not visible.
            handler.sendEmptyMessage(HANDLER_STOP);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // The flag is recorded even when focus is lost; only gaining focus schedules a frame.
        this.hasWindowFocus = hasWindowFocus;

        // Schedule a new frame whenever the window regains focus.
        if (hasWindowFocus) {
            scheduleNextFrame();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Detaching always stops, so no frame messages stay queued for a view that left the
        // window.
        super.onDetachedFromWindow();
        attached = false;
        stopRotation();
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }


}
