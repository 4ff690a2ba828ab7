package com.evernote.skitchkit.views.shadow;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * <p>Shadow style that renders itself.</p>
 */
public abstract class ShadowStyle
{
   /**
    * <p>Called prior to the stroking paint call in the shape painter.</p>
    * @param shadow the shadow settings
    * @param canvas the canvas
    * @param paint the paint you can't wait to share
    * @param strokeWidth the strokeWidth width for painting
    * @param outerPath the outerPath for shape
    */
   public abstract void applyShadow( final ShadowSettings shadow, final Canvas canvas, final Paint paint, final float strokeWidth, final Path outerPath);}
