/*
 * Paints the pin bitmap at a chosen screen position on top of the map while a pin is being
 * dragged; PinOverlay switches this mode on and off and supplies the coordinates.
 */
package com.evernote.ui.maps.amazon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.evernote.R;

public class PinMapView extends EvernoteMapView
{
    Paint mPaint = new Paint();

    Bitmap mBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.pin);

    boolean mDragMode;

    int mX, mY;

    public PinMapView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PinMapView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public PinMapView(Context context, String apiKey)
    {
        super(context, apiKey);
    }

    @Override
    public void draw(Canvas canvas)
    {
        super.draw(canvas);
        // mX and mY are the bitmap's top-left pixel; the image only moves when the caller
        // invalidates the view after updateDragCoords.
        if (mDragMode) {
            canvas.drawBitmap(mBitmap, mX, mY, mPaint);
        }
    }

    public void setDragMode(boolean dragMode)
    {
        mDragMode = dragMode;
    }

    public void updateDragCoords(int x, int y)
    {
        mX = x;
        mY = y;
    }
}
