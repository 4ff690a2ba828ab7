/*
 * Removes any shadow layer from the paint and draws nothing. The canvas, width and path are
 * ignored.
 */
package com.evernote.skitchkit.views.shadow;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * <p>Shadow style that clears any shadow layer from the paint.</p>
 */
public final class NoShadowStyle extends ShadowStyle
{
   @Override
   public void applyShadow(final ShadowSettings shadow, final Canvas canvas, final Paint paint, final float strokeWidth, final Path outerPath)
   {
      // With null settings, the paint keeps whatever shadow layer it already had.
      if (shadow != null)
      {
         paint.setShadowLayer(0f,0f, 0f, 0);
         paint.clearShadowLayer();
      }
   }
}
