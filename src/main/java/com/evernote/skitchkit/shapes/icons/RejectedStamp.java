/*
 * A stamp node created with the stamp name "com.evernote.skitch.rejected"; everything else comes
 * from SkitchDomStampImpl.
 */
package com.evernote.skitchkit.shapes.icons;

import com.evernote.skitchkit.models.SkitchDomStampImpl;

/**
 * A new "rejected" stamp, as offered by the stamp picker.
 */
public final class RejectedStamp extends SkitchDomStampImpl {

   public RejectedStamp() {
      setStampName("com.evernote.skitch.rejected");
   }
}
