package com.evernote.skitchkit.views.shadow;

import android.annotation.SuppressLint;
import android.graphics.Canvas;

import com.evernote.skitchkit.util.SdkVersionChecker;

/**
 * Selects the shadow style for your drawing pleasure.
 */
public final class ShadowStyleSelector
{
   /**
    * Lazily created shared instance.
    */
   private static ShadowStyleSelector instance;
   /**
    * ze layer
    */
   private LayerShadowStyle layerStyle = new LayerShadowStyle();
   /**
    * ze no shadowy
    */
   private NoShadowStyle noShadowStyle = new NoShadowStyle();
   /**
    * ze glowy
    */
   private GlowShadowStyle glowStyle = new GlowShadowStyle();
   /**
    * softy
    */
   private SoftShadowStyle softStyle = new SoftShadowStyle();

   /**
    * Lazy singleton.
    * @return shadow styler instance
    */
   public static synchronized ShadowStyleSelector getInstance()
   {
      // synchronized keeps concurrent first calls from creating two instances.
      if (instance == null)
      {
         instance = new ShadowStyleSelector();
      }
      return instance;
   }

   /**
    * prevent instantiation
    */
   private ShadowStyleSelector()
   {
   }

   /**
    * Get the glow style
    * @return glow style
    */
   @SuppressLint("NewApi")
   public ShadowStyle getGlowStyle()
   {
      // Returned on every call regardless of canvas; the same shared instance comes back each
      // time.
      return this.glowStyle;
   }

   /**
    * Selects style to apply: soft style on hardware accelerated canvases, layer style otherwise.
    * @param canvas canvas
    * @return associated style
    */
   @SuppressLint("NewApi")
   public ShadowStyle selectStyle(final Canvas canvas)
   {
      ShadowStyle shadowStyle = layerStyle;
      // isHardwareAccelerated needs API 11, so the SDK check must run first; short-circuit
      // evaluation keeps older devices from calling it.
      if (SdkVersionChecker.isSdkSupported(11) && canvas.isHardwareAccelerated())
      {
         // Hardware canvases use SoftShadowStyle, which draws the shadow directly instead of only
         // setting the paint's shadow layer.
         shadowStyle = softStyle;
      }
      return shadowStyle;
   }
}
