/*
 * A stamp node created with the stamp name "com.evernote.skitch.approved"; everything else comes
 * from SkitchDomStampImpl.
 */
package com.evernote.skitchkit.shapes.icons;

import com.evernote.skitchkit.models.SkitchDomStampImpl;

/**
 * A new "approved" stamp, as offered by the stamp picker.
 */
public final class ApprovedStamp extends SkitchDomStampImpl {

   public ApprovedStamp() {
      setStampName("com.evernote.skitch.approved");
   }
}
