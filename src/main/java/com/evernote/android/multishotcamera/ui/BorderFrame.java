/*
 * Draws a solid one-color frame around the view's edges as four rectangles, with the side
 * thickness and the top and bottom thickness read from layout attributes.
 */
package com.evernote.android.multishotcamera.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.evernote.android.multishotcamera.R;

public class BorderFrame extends View {
    private int mVerticalBorderSize = 0;
    private int mHorizontalBorderSize = 0;
    private int mBorderColor = 0;

    public BorderFrame(Context context) {
        super(context);
    }

    public BorderFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.amsc_BorderFrame);

        // Styleable indexes 1, 0 and 2 give the vertical size, the horizontal size and the color.
        // Each defaults to 0, and color 0 is fully transparent, so an unstyled frame draws nothing
        // visible.
        mVerticalBorderSize = a.getDimensionPixelSize(1, 0);
        mHorizontalBorderSize = a.getDimensionPixelSize(0, 0);
        mBorderColor = a.getColor(2, 0);

        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        Paint p = new Paint();
        p.setColor(mBorderColor);

        // The left and right strips span the full height, and the top and bottom strips fill the
        // gap between them. With a width of 100 and a side size of 10, the sides cover x 0 to 10
        // and 90 to 100, and the top and bottom cover x 10 to 90.
        canvas.drawRect(new RectF(0, 0, mHorizontalBorderSize, height), p);
        canvas.drawRect(new RectF(mHorizontalBorderSize, 0,
                width - mHorizontalBorderSize, mVerticalBorderSize), p);
        canvas.drawRect(new RectF(width - mHorizontalBorderSize, 0, width, height), p);
        canvas.drawRect(new RectF(mHorizontalBorderSize, height - mVerticalBorderSize,
                width - mHorizontalBorderSize, height), p);

        super.onDraw(canvas);
    }
}
