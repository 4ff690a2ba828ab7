package com.evernote.skitchkit.views.shadow;

/**
 * Shadow parameters: blur radius, vertical offset and color.
 */
public final class ShadowSettings
{
   /**
    * for shadow layer.
    */
   private float blurRadius;
   /**
    * for ShadowLayer.
    */
   private float offsetY;
   /**
    * for shadow layer.
    */
   private int color;

   /**
    * Get the offset y value
    * @return the float of offset y
    */
   public float getOffsetY()
   {
      // Zero by default, which puts the shadow with no vertical shift.
      return offsetY;
   }

   /**
    * Set the offset y value
    * @param offsetYValue to set the shadow offset to.
    */
   public void setOffsetY(final float offsetYValue)
   {
      this.offsetY = offsetYValue;
   }

   /**
    * Get the blur radius
    * @return the float of blur radius
    */
   public float getBlurRadius()
   {
      // Zero by default; Android treats a zero blur radius on a shadow layer as removing the
      // layer.
      return blurRadius;
   }

   /**
    * Set the blur radius
    * @param blurRadiusValue to set the shadow blur radius to.
    */
   public void setBlurRadius(final float blurRadiusValue)
   {
      this.blurRadius = blurRadiusValue;
   }

   /**
    * Gets the color.
    * @return the integer color
    */
   public int getColor()
   {
      // Default 0 is fully transparent black, so an unset color draws no visible shadow.
      return color;
   }

   /**
    * Set the color.
    * @param colorValue the color value to set.
    */
   public void setColor(final int colorValue)
   {
      this.color = colorValue;
   }
}
