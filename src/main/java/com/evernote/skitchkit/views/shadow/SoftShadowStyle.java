/*
 * Draws the outer path filled in the shadow color with a shadow layer, so a blurred copy sits
 * under the shape. It then clears the layer. ShadowStyleSelector picks this style for hardware
 * accelerated canvases.
 */
package com.evernote.skitchkit.views.shadow;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public final class SoftShadowStyle extends ShadowStyle
{
   /**
    * {@inheritDoc}
    */
   @Override
   public void applyShadow(final ShadowSettings shadow, final Canvas canvas, final Paint paint, final float strokeWidth, final Path outerPath)
   {
      if (shadow != null)
      {
         paint.setStrokeJoin(Paint.Join.ROUND);
         paint.setAntiAlias(true);
         paint.setStrokeCap(Paint.Cap.BUTT);
         // A zero width gives a hairline stroke, so the shadow follows the filled area rather than
         // a thick outline.
         paint.setStrokeWidth(0f);
         paint.setStyle(Paint.Style.FILL_AND_STROKE);
         paint.setColor(shadow.getColor());
         paint.setShadowLayer(shadow.getBlurRadius(), 0f, shadow.getOffsetY(), shadow.getColor());
         canvas.drawPath(outerPath, paint);
         // Only the shadow layer is reset here, so callers must set the style and color again.
         paint.setShadowLayer(0f, 0f, 0f, 0);
      }
   }
}
