/*
 * A stamp node created with the stamp name "com.evernote.skitch.perfect"; everything else comes
 * from SkitchDomStampImpl.
 */
package com.evernote.skitchkit.shapes.icons;

import com.evernote.skitchkit.models.SkitchDomStampImpl;

/**
 * A new "perfect" stamp, as offered by the stamp picker.
 */
public final class PerfectStamp extends SkitchDomStampImpl {

   public PerfectStamp() {
      setStampName("com.evernote.skitch.perfect");
   }
}
