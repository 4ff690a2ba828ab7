/*
 * Custom view that draws a track split into sectionCount equal sections. A day drawable rides an
 * arc above the vertical middle, a shadow strip lies across the view, and a time handle sits below
 * the middle, centred under the day drawable. Dragging moves the handle; on release it snaps to
 * its section's left edge, and moves and snaps report the section index to the optional listener,
 * which can also supply both drawables. setSection places the handle from code; while the view is
 * narrower than its padding, it parks the index in pendingSection for onDraw to apply later.
 */
package com.evernote.ui.datetimepicker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.evernote.R;

public class TimePickerView extends View {

    private boolean dragging;
    /**
     * Left x of the handle in view pixels, including sidePadding; its section is (handlePosition -
     * sidePadding) / sectionWidth.
     */
    private int handlePosition;
    private int handleWidth;
    private int handleHeight;
    private int drawableSize;
    private int sidePadding;
    private int seekbarOffset;
    private int handleOffset;
    private int sectionCount;

    /**
     * Section waiting to be applied once the view is wide enough; -1 means none is pending.
     */
    private int pendingSection;
    private int usableWidth;
    private int sectionWidth;

    /**
     * Optional; every use is null-checked, and without it the built-in drawables are used and
     * section changes go unreported.
     */
    protected TimePickerDrawableProvider listener;

    public TimePickerView(Context context) {
        this(context, null);
    }

    public TimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDimensions(context);
    }

    private void initDimensions(Context ctx) {
        final Resources res = ctx.getResources();

        sidePadding = res.getDimensionPixelSize(R.dimen.picker_side_offset);
        drawableSize = res.getDimensionPixelSize(R.dimen.time_drawable_dimen);
        handleHeight = res.getDimensionPixelSize(R.dimen.time_handle_height);
        handleWidth = res.getDimensionPixelSize(R.dimen.time_handle_width);
        handleOffset = res.getDimensionPixelSize(R.dimen.time_handle_offset);
        seekbarOffset = res.getDimensionPixelSize(R.dimen.time_seekbar_offset);
        handlePosition = sidePadding;
        sectionCount = 24;
        pendingSection = 0;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {

        // Radius is half the view height, so the arc reaches the top of the view at the track
        // centre and sinks to the middle at both ends.
        final int mWidth = getWidth() - 2 * sidePadding;
        final int mHeight = getHeight() / 2;
        final int radius = mHeight;

        if (pendingSection >= 0) {
            setSection(pendingSection);
        }
        
        // place the day handle on an arc above the track
        int drawX = handlePosition;
        // Handle x relative to the track centre, normalised to -1..1; e.g. width 480, padding 0
        // and handle 120 give -0.5, so the drawable sits sqrt(0.75) of the radius above the
        // middle.
        float relative_x = (handlePosition - (mWidth / 2.0f)) - sidePadding;
        float relative_x_norm = relative_x / (mWidth / 2.0f);
        int drawY = (int) Math.sqrt(radius * radius * (1 - (relative_x_norm
                * relative_x_norm)));
        drawY = (getHeight() / 2) - drawY;
        int currentSection = drawX / sectionWidth;
        if (currentSection > 24)
            currentSection = 24;
        Drawable d = getDayHandleDrawable(currentSection);
        d.setBounds(drawX, drawY, drawX + drawableSize, drawY + drawableSize);
        d.draw(canvas);

        d = getResources().getDrawable(R.drawable.datepicker_shadow);
        d.setBounds(0, (getHeight() / 2) + seekbarOffset, getWidth(), (getHeight() / 2) + seekbarOffset + 16);
        d.draw(canvas);

        d = getTimeHandleDrawable(currentSection);
        d.setBounds(drawX + (drawableSize / 2) - (handleWidth / 2),
                handleOffset + (getHeight() / 2),
                drawX + (drawableSize / 2) + (handleWidth / 2),
                (getHeight() / 2) + handleOffset + handleHeight);
        d.draw(canvas);
    }

    private Drawable getTimeHandleDrawable(int currentSection) {
        Log.d("com.evernote.Picker.TimePickerView", "current time slice section: " + currentSection);
        Drawable d = null;
        if (listener != null) {
            d = listener.getTimeHandle();
            if (d != null)
                return d;
        }
        return getResources().getDrawable(R.drawable.time_handle);
    }
    
    /**
     * Puts the handle at the left edge of the section, e.g. view width 520 with padding 20 gives
     * usable width 480, sectionWidth 20, and section 6 gives handlePosition 140. A negative usable
     * width defers the section to the next onDraw.
     */
    public void setSection(int section) {
        final int width = getWidth() - (2 * sidePadding);
        if (width < 0) {
            pendingSection = section;
            return;
        }
        // Clearing the marker stops onDraw from re-applying the section on every draw and undoing
        // drags.
        pendingSection = -1;
        usableWidth = width;
        sectionWidth = usableWidth / sectionCount;
        handlePosition = (sectionWidth * section) + sidePadding;
        invalidate();
    }

    private Drawable getDayHandleDrawable(int currentSection) {
        Log.d("com.evernote.Picker.TimePickerView", "current time slice section: " + currentSection);
        Drawable d = null;
        if (listener != null) {
            d = listener.getDayHandle();
            if (d != null)
                return d;
        }
        return getResources().getDrawable(R.drawable.datepicker_handle_day);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = MotionEventCompat.getActionMasked(event);
        final float x = event.getX();     

        switch (action) {

            case MotionEvent.ACTION_DOWN: {
                dragging = true;
                return true;
            }

            case MotionEvent.ACTION_MOVE: {
                if (dragging) {
                    handlePosition = (int) x;
                    Log.d("com.evernote.Picker.TimePickerView", "here with " + handlePosition + " vs " + usableWidth + " and " + sectionWidth);
                    // keep the handle from going past the left edge
                    if (handlePosition < sidePadding)
                        handlePosition = sidePadding;
                    // past the end of the track: report, reset to the start and snap
                    if (handlePosition - sidePadding > (sectionWidth * sectionCount)) {
                        // E.g. with padding 20, sectionWidth 20 and 24 sections, x 520 gives
                        // offset 500 > 480, so section 25 is reported before the handle resets and
                        // snapToSection reports 0.
                        if (listener != null)
                            listener.onSectionChanged((handlePosition - sidePadding) / sectionWidth);
                        handlePosition = sidePadding;
                        snapToSection();
                    } else {
                        // An offset of exactly 480 stays in this branch and reports 24, one past
                        // the last snapped section.
                        if (listener != null)
                            listener.onSectionChanged((handlePosition - sidePadding) / sectionWidth);
                        postInvalidate();
                    }
                }
                return true;
            }

            case MotionEvent.ACTION_UP: {
                snapToSection();
                return true;
            }

            default:
                return super.onTouchEvent(event);
        }
        
        
    }

    /**
     * Ends the drag, rounds the handle down to its section's left edge and reports that section;
     * e.g. x 157 with padding 20 and sectionWidth 20 gives offset 137, section 6, and position
     * 140.
     */
    private void snapToSection() {
        dragging = false;
        // see if we are over top
        if ((handlePosition - sidePadding) > (sectionWidth * sectionCount)) {
            // An overrun lands on the last section, 23 when there are 24.
            handlePosition = sectionWidth * (sectionCount - 1) + sidePadding;
        }
        // snap to the current section
        handlePosition = (int) Math.floor((handlePosition - sidePadding) / sectionWidth) * sectionWidth + sidePadding;

        if (listener != null)
            listener.onSectionChanged((handlePosition - sidePadding) / sectionWidth);
        postInvalidate();
    }

    public void setListener(TimePickerDrawableProvider listener) {
        this.listener = listener;
    }
}
