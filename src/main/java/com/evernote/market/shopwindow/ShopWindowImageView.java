/*
 * Image view that can crop its bitmap instead of letting ImageView scale it. A display mode, read
 * from the first SPINNER_STYLE_ATTRS attribute, picks right-aligned cropping (1) or top-left
 * cropping (2). Any other value, including the default 0, gives plain ImageView drawing.
 */
package com.evernote.market.shopwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evernote.StyleableIds;
import com.evernote.logging.LoggerFactory;

public class ShopWindowImageView extends ImageView
{
    private static final org.a.a.m log;
    /**
     * Stays 0 when the view is built from code without attributes, which always gives normal
     * ImageView drawing.
     */
    private int displayMode;
    
    static {
      log = LoggerFactory.getLogger(ShopWindowImageView.class.getSimpleName());
    }
    
    public ShopWindowImageView(final Context context) {
        super(context);
    }
    
    public ShopWindowImageView(final Context context, final AttributeSet set) {
        super(context, set);
        this.displayMode = context.obtainStyledAttributes(set, StyleableIds.SPINNER_STYLE_ATTRS).getInt(0, 0);
    }
    
    public ShopWindowImageView(final Context context, final AttributeSet set, final int n) {
        super(context, set, n);
        this.displayMode = context.obtainStyledAttributes(set, StyleableIds.SPINNER_STYLE_ATTRS).getInt(0, 0);
    }
    
    @Override
    protected void onDraw(final Canvas canvas) {
      final Drawable drawable = this.getDrawable();
      // Only bitmap drawables can be cropped; any other drawable, or a missing bitmap, is drawn
      // the normal way.
      if (drawable == null || !(drawable instanceof BitmapDrawable)) {
        super.onDraw(canvas);
        return;
      }
      final Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
      if (bitmap == null) {
        super.onDraw(canvas);
        return;
      }
      final int measuredWidth = this.getMeasuredWidth();
      final int measuredHeight = this.getMeasuredHeight();
      final int width = bitmap.getWidth();
      bitmap.getHeight();
      if (this.displayMode == 1) {
        // draw the right-aligned part of the bitmap that fits into the view
        int n = 0;
        // Example: a 900 px wide bitmap in a 600 px view gives a left edge of 300, so the
        // rightmost 600 columns are drawn at 1:1. A 500 px bitmap keeps the left edge at 0 and is
        // stretched across the 600 px view.
        if (width > measuredWidth) {
          n = width - measuredWidth;
        }
        canvas.drawBitmap(bitmap, new Rect(n, 0, width, measuredHeight), new Rect(0, 0, measuredWidth, measuredHeight), null);
    } else if (this.displayMode == 2) {
        // draw the top-left part of the bitmap that fits into the view
        canvas.drawBitmap(bitmap, new Rect(0, 0, measuredWidth, measuredHeight), new Rect(0, 0, measuredWidth, measuredHeight), null);
    } else {
        super.onDraw(canvas);
      }
    }
}
