package com.evernote.skitchkit.views.shadow;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Base shadow renderer.
 */
public final class DefaultShadowRenderer implements ShadowRenderer
{

   /**
    * Current paint.
    */
   private Paint currentPaint = createPaint();

   @Override
   public OutlineBitmap renderShadow(final Path inPath, final float blurRadius, final float offsetY)
   {
      // setPaint may set the paint to null; then rendering fails here rather than drawing with no
      // paint.
      if (currentPaint == null)
      {
         throw new IllegalStateException("must set paint before you can create a shadow");
      }

      // compute bounds of path, no need for transform matrix
      RectF bounds = new RectF();
      // The path must not be empty; zero-sized bounds with a zero blur would ask for a zero-sized
      // bitmap, which Android rejects.
      inPath.computeBounds(bounds, true);

      final float xRadius = Math.abs(0f);

      final float yRadius = Math.abs(offsetY);

      // we offset the bitmap by 4 radii so that we can give everyone a margin on each length of 4x radius.
      final int xOffset = (int) Math.ceil(xRadius + blurRadius) * 4;
      // The cast applies before the multiplication: a blur of 2.5 with offsetY 0 gives ceil(2.5) =
      // 3, times 4 = 12.
      final int yOffset = (int) Math.ceil(yRadius + blurRadius) * 4;

      // we translate the shape by half the offset to keep it inset within the margin
      final float translateX = (float) xOffset / 2f;
      // Half the margin on each side, so with offset 12 the shape starts 6 pixels in.
      final float translateY = (float) yOffset / 2f;

      // build the bitmap
      // we offset the width and height
      final Bitmap outputBitmap =
            Bitmap.createBitmap(xOffset + (int) bounds.width(), yOffset + (int) (bounds.height()), Bitmap.Config.ARGB_8888);

      // build the canvas for the bitmap
      final Canvas inputCanvas = createBitmapCanvas(outputBitmap);

      // create transform matrix
      // move old bounds to 0, 0
      final Matrix transform = new Matrix();
      // inPath is changed in place, so the caller's path comes back moved into bitmap space.
      transform.postTranslate(-bounds.left, -bounds.top);
      // move bounds to translation offset
      transform.postTranslate(translateX, translateY);
      // transform path into new matrix space
      inPath.transform(transform);

      // draw path
      currentPaint.setShadowLayer(blurRadius, 0f, offsetY, Color.BLACK);
      inputCanvas.drawPath(inPath, currentPaint);

      // The translation is returned so callers can move the bitmap back by the same amount.
      return new OutlineBitmap(outputBitmap, translateX, translateY);
   }

   @Override
   public void setPaint(final Paint newPaint)
   {
      // No check is made here; null is only caught in renderShadow.
      currentPaint = newPaint;
   }

   @Override
   public Paint createPaint()
   {
      Paint out = new Paint();
      out.setStrokeJoin(Paint.Join.ROUND);
      out.setAntiAlias(true);
      out.setStrokeCap(Paint.Cap.ROUND);
      out.setStrokeWidth(1);
      out.setStyle(Paint.Style.FILL);
      out.setColor(Color.BLACK);
      // Default shadow: 2-pixel blur, shifted 2 pixels down, in black.
      out.setShadowLayer(2, 0f, 2, Color.BLACK);
      return out;
   }

   /**
    * Creates a canvas drawing into the given bitmap.
    * @param inputBitmap bitmap to draw into.
    * @return canvas
    */
   private static Canvas createBitmapCanvas(final Bitmap inputBitmap)
   {
      final Canvas out = new Canvas();
      out.setBitmap(inputBitmap);
      return out;
   }
}
