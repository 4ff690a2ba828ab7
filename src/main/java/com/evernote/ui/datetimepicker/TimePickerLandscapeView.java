/*
 * Vertical variant of the time picker view: a track with a sideways handle that moves through 24
 * equal slots from top to bottom. Touch moves report a slot index, computed from the finger's
 * height, to the inherited listener. Releasing snaps the handle to the top of its slot and reports
 * that slot. setSection positions the handle from a slot index and waits until the view has a
 * height.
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

import com.evernote.R;

public class TimePickerLandscapeView extends TimePickerView {
	
	private int seekbarTopMargin;
	private int sectionHeight;
	private int handleOffset2;
	private int handleSize;
	private int sectionCount;
	private boolean dragging;
	private int handleLeftMargin;
	private int sideOffset;
	private int pendingSection2;

	public TimePickerLandscapeView(Context context) {
		this(context, null);
	}
	public TimePickerLandscapeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		Resources resources = context.getResources();
		sideOffset = resources.getDimensionPixelSize(R.dimen.picker_side_offset);
		
		handleSize = resources.getDimensionPixelSize(R.dimen.time_drawable_dimen);
		handleLeftMargin = resources.getDimensionPixelSize(R.dimen.time_handle_left_margin);
		seekbarTopMargin = resources.getDimensionPixelSize(R.dimen.time_seekbar_top_margin);
		
		sectionCount = 24;
		setSection(0);
	}


	@Override
	protected void onDraw(Canvas canvas) {
		Drawable handle;
		int topPadding = sideOffset;
		int bottomPadding = sideOffset;

		int viewHeight = getHeight();
		int totalHeight = viewHeight - topPadding - bottomPadding;
		// y2 is read before any pending section is applied, so the new position appears on the
		// redraw that setSection requests.
		int y2 = handleOffset2;

		if (pendingSection2 >= 0) {
			setSection(pendingSection2);
		}

		handle = getTimeHandleDrawable(R.drawable.time_handle);
		handle.setBounds(handleLeftMargin + handleSize / 2, seekbarTopMargin,
				handleLeftMargin + handleSize / 2 + 2, totalHeight);
		handle.draw(canvas);


		handle = getTimeHandleDrawable(R.drawable.time_handle_sideways);
		handle.setBounds(handleLeftMargin, y2, handleLeftMargin + handleSize, y2 + handleSize);
		handle.draw(canvas);
	}

	@Override
	public void setSection(int section) {
		int topPadding = sideOffset;
		int bottomPadding = sideOffset;
		// Before layout getHeight is 0, so the padded height is negative whenever sideOffset is
		// positive, and the section is kept in pendingSection2 for onDraw to apply.
		int height = getHeight() - topPadding - bottomPadding;

		if (height < 0) {
			// not laid out yet; apply on next draw
  			pendingSection2 = section;
		} else {
			pendingSection2 = -1;
			sectionHeight = height / sectionCount;

			handleOffset2 =  sectionHeight * section;

			invalidate();
		}
	}
	
	private Drawable getTimeHandleDrawable(int resDrawable) {
		Log.d("com.evernote.Picker.TimePickerLandscapeView", "current time slice section: " + resDrawable);

		Drawable timeHandle = null;
		// A drawable from the listener replaces the requested resource, so the track and the
		// handle then both use that one drawable.
		if (listener != null) {
			timeHandle = listener.getTimeHandle();
			if (timeHandle != null) {
				return timeHandle;
			}
		}
		timeHandle = getResources().getDrawable(resDrawable);
		return timeHandle;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = MotionEventCompat.getActionMasked(event);
		boolean handled = true;
		
		switch (action) {
			case MotionEvent.ACTION_UP:
				snapToSection();
				break;
	
			case MotionEvent.ACTION_DOWN:
				// Any press in the view starts a drag; the handle is not hit-tested.
				dragging = true;
				break;
				
			case MotionEvent.ACTION_MOVE:
				if (dragging) {
					int topPadding = sideOffset;
					int bottomPadding = sideOffset;
					int height = getHeight() - topPadding - bottomPadding;
					float newTouchYPos = event.getY();
					// The height fraction times 24, truncated: with a padded height of 480, y =
					// 130 gives 6.5 and so slot 6. Past the bottom this is 24 or more, which the
					// time picker treats as a reset to 6:00 before the handle snaps back to slot
					// 0.
					int section = (int) (newTouchYPos / height * sectionCount);
					float minMaxAdjustedY = newTouchYPos < 0 ? 0 : newTouchYPos;
					if (minMaxAdjustedY > height) {
						if (listener != null) {
							listener.onSectionChanged(section);
						}
						handleOffset2 = 0;
						snapToSection();
					} else {
						handleOffset2 = (int) minMaxAdjustedY;
						if (listener != null) {
							listener.onSectionChanged(section);
						}
						postInvalidate();
					}
				}
				break;
		
			default:
				handled = super.onTouchEvent(event);
				break;
		}
		return handled;
	}
	
	private void snapToSection() {
		dragging = false;
		if (sectionHeight == 0) {
			handleOffset2 = 0;
			postInvalidate();
		} else {
			if (handleOffset2 > sectionHeight * sectionCount) {
				handleOffset2 = sectionHeight * (sectionCount - 1);
			}
			
			// Floors the offset to a slot boundary and reports its index; with 20-pixel slots, an
			// offset of 130 becomes 120, which is slot 6.
			handleOffset2 = sectionHeight * (int)Math.floor(handleOffset2 / sectionHeight);
			if (listener != null) {
				listener.onSectionChanged(handleOffset2 / sectionHeight);
			}
			postInvalidate();
		}
	}
}
