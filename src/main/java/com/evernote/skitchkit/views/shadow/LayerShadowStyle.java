/*
 * Only puts a shadow layer on the paint and draws nothing. The stroke width and path are ignored,
 * and the shadow shows on whatever the caller draws next with this paint.
 */
package com.evernote.skitchkit.views.shadow;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Standard layer shadow style.
 */
public final class LayerShadowStyle extends ShadowStyle
{

   /**
    * {@inheritDoc}
    */
   @Override
   public void applyShadow(final ShadowSettings shadow, final Canvas canvas, final Paint paint, final float strokeWidthStub, final Path outerPathStub)
   {
      if (shadow != null)
      {
         paint.setShadowLayer(shadow.getBlurRadius(), 0f, shadow.getOffsetY(), shadow.getColor());
      }
   }
}
