/*
 * A stamp node created with the stamp name "com.evernote.skitch.exclaim"; everything else comes
 * from SkitchDomStampImpl.
 */
package com.evernote.skitchkit.shapes.icons;

import com.evernote.skitchkit.models.SkitchDomStampImpl;

/**
 * A new "exclaim" stamp, as offered by the stamp picker.
 */
public final class ExclaimStamp extends SkitchDomStampImpl {

   public ExclaimStamp() {
      setStampName("com.evernote.skitch.exclaim");
   }
}
