/*
 * Strokes the outer path in the shadow color with a shadow layer, so the outline glows. It then
 * clears the layer. It does nothing when the settings are null.
 */
package com.evernote.skitchkit.views.shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

public final class GlowShadowStyle extends ShadowStyle
{
   @Override
   public void applyShadow(final ShadowSettings shadow, final Canvas canvas, final Paint paint, final float strokeWidth, final Path outerPath)
   {
      if (shadow != null)
      {
         paint.setAntiAlias(true);
         paint.setDither(true);
         paint.setStyle(Paint.Style.STROKE);
         paint.setStrokeCap(Paint.Cap.ROUND);
         paint.setStrokeJoin(Paint.Join.ROUND);
         paint.setStrokeWidth(strokeWidth);
         paint.setColor(shadow.getColor());
         // The stroke and its shadow use the same color, shifted only vertically.
         paint.setShadowLayer(shadow.getBlurRadius(), 0f, shadow.getOffsetY(), shadow.getColor());
         canvas.drawPath(outerPath, paint);
         // A zero-radius transparent layer stops later draws with this paint from casting a
         // shadow. The style and color stay changed.
         paint.setShadowLayer(0f, 0f, 0f, Color.argb(0, 0, 0, 0));
      }
   }
}
