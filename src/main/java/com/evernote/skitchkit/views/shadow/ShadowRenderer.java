package com.evernote.skitchkit.views.shadow;

import android.graphics.Paint;
import android.graphics.Path;

/**
 * Renders a shadow.
 */
public interface ShadowRenderer
{

   /**
    * Renders a shadow.
    * @param inPath to accept a path
    * @param blurRadius to accept a blur radius
    * @param offsetY to accept an offset Y value
    * @return an RGBA 8888 bitmap with its translation offsets
    */
   OutlineBitmap renderShadow(Path inPath, float blurRadius, float offsetY);

   /**
    * Set a pre-configured paint used for rendering.
    * @param newPaint paint to configure
    */
   void setPaint(Paint newPaint);

   /**
    * Create an default paint.
    * @return a default paint.
    */
   Paint createPaint();

}
