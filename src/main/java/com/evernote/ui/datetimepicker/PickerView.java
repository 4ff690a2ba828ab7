/*
 * Circular picker view that draws a ring with one handle and turns touches on the ring into an
 * angle, with 0 at the top and values growing clockwise. While a drag that began near the ring
 * continues, each move reports the raw angle to the SectionTrackingListener. Lifting the finger or
 * leaving the ring snaps the angle down to a whole section, reports it once more and ends
 * tracking. setSections sets how many equal sections the circle has.
 */
package com.evernote.ui.datetimepicker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evernote.R;

public class PickerView extends View {

	private int sectionDegrees;

	private Paint trackPaint = new Paint();
	private Paint handlePaint = new Paint();
	private int sideOffset;

	private int handleRadius;
	private boolean dragging;
	private int angle;
	private int touchSlop;
	private SectionTrackingListener listener;

	private int sectionCount;


	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PickerView(Context context) {
		this(context, null);
	}

	private void init(Context context) {
		Resources resources = context.getResources();
		int strokeWithScaledDimen = resources.getDimensionPixelSize(R.dimen.picker_stroke_width);
		sideOffset = resources.getDimensionPixelSize(R.dimen.picker_side_offset);
		handleRadius = resources.getDimensionPixelSize(R.dimen.picker_inner_handle_radius);
		touchSlop = resources.getDimensionPixelOffset(R.dimen.picker_touch_slop);

		// init angle (0 degree)
		angle = 0;

		sectionCount = 360;
		
		trackPaint.setAntiAlias(true);
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(strokeWithScaledDimen);
		int trackPaintColor = resources.getColor(R.color.picker_circle_color);
		trackPaint.setColor(trackPaintColor);
		
		handlePaint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// center of the view
		int x = getWidth() / 2;
		int y = getHeight() / 2;
		int smallerViewDimen = Math.min(x , y);
		int circleRadius = smallerViewDimen - sideOffset;

		// draw circle
		canvas.drawCircle(x, y, circleRadius, trackPaint);
		// draw handle
		drawHandle(canvas, x, y, circleRadius, angle);
	}

	private void drawHandle(Canvas canvas, int x, int y, int radius, int angle) {
		// Adding 270 degrees moves angle 0 from the canvas's rightward x axis to the top; because
		// y grows downward, larger angles go clockwise.
		double adjustedAngle = Math.toRadians(angle + 270); // Convert to radians
		
		int rx = (int) (radius * Math.cos(adjustedAngle)) + x;
		int ry = (int) (radius * Math.sin(adjustedAngle)) + y;
		Resources r = getResources();
		Drawable drawable = r.getDrawable(R.drawable.date_handle);
		// Centres the handle drawable on the ring point, with a side length of handleRadius.
		drawable.setBounds(rx - handleRadius / 2, ry - handleRadius / 2, rx + handleRadius / 2, ry + handleRadius / 2);
		drawable.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = true;

		// center of the view
		int x = getWidth() / 2;
		int y = getHeight() / 2;
		int smallerViewDimen = Math.min(x , y);
		int radius = smallerViewDimen - sideOffset;

		int action = MotionEventCompat.getActionMasked(event);
		int eventX = (int)event.getX();
		int eventY = (int)event.getY();
		
		double touchRadius = Math.hypot(eventX - x, eventY - y);
		double touchAngle = Math.toDegrees(Math.atan2(eventY - y, eventX - x));

		// With y pointing down, atan2 gives -180 to 180 measured clockwise from the right; adding
		// 90 puts 0 at the top, and the upper-left quadrant below -90 gets 450 instead, so results
		// stay within 0 to 359. A touch straight left gives 270, and one up-left at -135 gives
		// 315.
		double adjustedTouchAngle = touchAngle + 90;
		if (touchAngle < -90) {
			adjustedTouchAngle = touchAngle + 450;
		}

		switch (action) {
			case MotionEvent.ACTION_UP:
				finishDrag();
				break;
	
			case MotionEvent.ACTION_DOWN:
				double delta = Math.min(Math.abs(angle - adjustedTouchAngle),
						Math.abs(360 - adjustedTouchAngle));
				
				// A drag only starts when the touch lies within touchSlop pixels of the ring
				// radius.
				if (Math.abs(touchRadius - radius) < touchSlop && delta < 360) {
					dragging = true;
					if (listener != null) {
						listener.onTrackingStarted();
					}
				} else {
					dragging = false;
				}
				break;
				
			case MotionEvent.ACTION_MOVE:
				if (dragging) {
					if (Math.abs(touchRadius - radius) < touchSlop) {

						// Raw degrees are reported, not a section index; the listener converts
						// them, as EvernoteDatePicker does by dividing by 51.
						angle = (int)adjustedTouchAngle;
						if (listener != null) {
							listener.onSectionChanged(angle);
						}
						postInvalidate();
					} else {
						// outside of the circle
						finishDrag();
					}

				}
				break;
				
			default:
				handled = super.onTouchEvent(event);
				break;
		}
		return handled;
	}


	private void finishDrag() {
		dragging = false;
		// With 7 sections of 51 degrees, angles above 357 fall back to the last section at 306,
		// and the next line floors the rest, for example 200 to 153. setSections must run before a
		// drag ends, because sectionDegrees starts at 0 and is used as a divisor.
		if (angle > (sectionDegrees * sectionCount)) {
			angle = sectionDegrees * (sectionCount - 1);
		}
		
		angle = sectionDegrees * (int)Math.floor(angle / sectionDegrees);
		if (listener != null) {
			listener.onSectionChanged(angle);
			listener.onTrackingStopped();
		}
		
		postInvalidate();
	}

	public void setSections(int divisions) {
		sectionCount = divisions;
		sectionDegrees = 360 / sectionCount;
	}

	public void setListener(SectionTrackingListener listener) {
		this.listener = listener;
	}

}
