/*
 * Supplies the five built-in stamp models in a fixed order: approved, exclaim, question, rejected,
 * perfect.
 */
package com.evernote.skitchkit.shapes.icons;

import com.evernote.skitchkit.models.SkitchDomStamp;
import com.evernote.skitchkit.render.StampList;

import java.util.LinkedList;
import java.util.List;

public final class StampSet extends StampList {
   /**
    * Each call builds a new list with new stamp instances, so callers may modify what they get
    * back.
    */
   @Override
   public final List<SkitchDomStamp> getStamps() {
      List<SkitchDomStamp> stamps = new LinkedList<>();
      stamps.add(new ApprovedStamp());
      stamps.add(new ExclaimStamp());
      stamps.add(new QuestionStamp());
      stamps.add(new RejectedStamp());
      stamps.add(new PerfectStamp());
      return stamps;
   }
}
