/*
 * Map view that can draw a pin bitmap on top of the map at a given screen position while drag mode
 * is on. Callers set the mode and position, and draw paints the pin after the map itself.
 */
package com.evernote.ui.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.evernote.R;

public class PinMapView extends EvernoteMapView {

	// Fields
	Paint	pinPaint	= new Paint();
	/**
	 * Screen pixel coordinates for the bitmap's top-left corner.
	 */
	int		pinX;
	int		pinY;
	/**
	 * While this is true, draw paints the pin over the map.
	 */
	boolean	dragMode;
	Bitmap	pinBitmap;


	// Constructors
	public PinMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Both constructors decode the same pin bitmap once, and it is reused on every draw.
		this.pinBitmap = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.pin);
	}

	public PinMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.pinBitmap = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.pin);
	}


	// Methods
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (this.dragMode) {
			// Drawn after super.draw so the pin sits above the map and its overlays.
			canvas.drawBitmap(this.pinBitmap, this.pinX, this.pinY, this.pinPaint);
		}
	}

	public void setDragMode(boolean dragMode) {
		this.dragMode = dragMode;
	}

	/**
	 * This only stores the position. The pin moves on screen at the next draw, so callers must
	 * also invalidate.
	 */
	public final void setPinPosition(int x, int y) {
		this.pinX = x;
		this.pinY = y;
		return;
	}
}
