/*
 * Holds the known font file names as a plain ArrayList that the constructor fills once with a
 * fixed set of .ttf names, grouped as Roboto, Droid and other fonts. Entries keep their insertion
 * order, so an index maps to the same name every time. Callers can still add or remove entries
 * afterwards, and duplicates are not filtered.
 */
package com.evernote.skitchkit.views.fonts;

import java.util.ArrayList;

/**
 *  This class represents the list of known font file names.
 */
public final class FontFileList extends ArrayList<String>
{
   /**
    * Constructor - initializes list.
    */
   public FontFileList()
   {
      super();

      // After this call the list holds 35 names: 8 Roboto, 21 in the Droid block and 6 others,
      // with Roboto-Regular.ttf at index 0.
      addDefaultFonts();
   }

   /**
    * Adds known font file names to the list..
    */
   private void addDefaultFonts()
   {
      // Roboto
      this.add("Roboto-Regular.ttf");
      this.add("Roboto-Bold.ttf");
      this.add("Roboto-Italic.ttf");
      this.add("Roboto-Condensed.ttf");
      this.add("Roboto-BoldCondensed.ttf");
      this.add("Roboto-BoldCondensedItalic.ttf");
      this.add("Roboto-BoldItalic.ttf");
      this.add("Roboto-CondensedItalic.ttf");

      // Droid
      this.add("DroidSans.ttf");
      this.add("DroidSans-Bold.ttf");
      this.add("DroidSansMono.ttf");
      this.add("DroidSansArmenian.ttf");
      this.add("DroidSansEthiopic-Bold.ttf");
      this.add("DroidSansEthiopic-Regular.ttf");
      this.add("DroidSansGeorgian.ttf");
      this.add("DroidSansHebrew-Bold.ttf");
      this.add("DroidSansHebrew-Regular.ttf");
      this.add("DroidSansJapanese.ttf");
      this.add("DroidSansThai.ttf");
      this.add("NanumGothic.ttf");
      this.add("DroidSansFallback.ttf");
      this.add("DroidSansFallbackLegacy.ttf");
      this.add("DroidSerif-Bold.ttf");
      this.add("DroidSerif-Italic.ttf");
      this.add("DroidSerif-BoldItalic.ttf");
      this.add("DroidKufi-Regular.ttf");
      this.add("DroidKufi-Bold.ttf");
      this.add("DroidNaskh-Regular.ttf");
      this.add("DroidNaskh-Bold.ttf");

      // Other fonts:
      this.add("MTLc3m.ttf");
      this.add("MTLmr3m.ttf");
      this.add("AndroidClock.ttf");
      this.add("AndroidClock_Highlight.ttf");
      this.add("AndroidClock_Solid.ttf");
      this.add("Clockopia.ttf");
   }
}
