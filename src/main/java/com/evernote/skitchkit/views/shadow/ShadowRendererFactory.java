/*
 * Returns a new DefaultShadowRenderer on each call to create().
 */
package com.evernote.skitchkit.views.shadow;

public final class ShadowRendererFactory
{
   public static ShadowRenderer create()
   {

      return new DefaultShadowRenderer();
   }
}
