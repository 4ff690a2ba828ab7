/*
 * Serves as the StampTool entry point: one StampSet as the only stamp source, a new StampRenderer
 * built from the stored Resources on each request, and a new DefaultStampDrawerRef as the default
 * shape.
 */
package com.evernote.skitchkit.shapes.icons;

import android.content.res.Resources;

import com.evernote.skitchkit.render.StampDrawerRef;
import com.evernote.skitchkit.render.StampSource;
import com.evernote.skitchkit.render.StampTool;

import java.util.LinkedList;
import java.util.List;

public final class StampProvider implements StampTool {
   private final Resources resources;

   public StampProvider(Resources resources) {
      this.resources = resources;
   }

   @Override
   public final List<StampSource> getItems() {
      // Each call builds a new list holding one new StampSet.
      StampSet stampSet = new StampSet();
      List<StampSource> items = new LinkedList<>();
      items.add(stampSet);
      return items;
   }

   /**
    * Each call returns a separate renderer, so renderers never share their label scratch fields.
    */
   @Override
   public final com.evernote.skitchkit.render.StampRenderer getRenderer() {
      return new StampRenderer(this.resources);
   }

   @Override
   public final StampDrawerRef getDefaultShape() {
      return new DefaultStampDrawerRef();
   }
}
