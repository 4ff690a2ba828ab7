/*
 * A stamp node created with the stamp name "com.evernote.skitch.question"; everything else comes
 * from SkitchDomStampImpl.
 */
package com.evernote.skitchkit.shapes.icons;

import com.evernote.skitchkit.models.SkitchDomStampImpl;

/**
 * A new "question" stamp, as offered by the stamp picker.
 */
public final class QuestionStamp extends SkitchDomStampImpl {

   public QuestionStamp() {
      setStampName("com.evernote.skitch.question");
   }
}
