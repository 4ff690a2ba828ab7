/*
 * Returns Typeface objects for the FontType values backed by bundled asset files. Each one is
 * kept, once created, in a static map keyed by the type's integer value. Lookup, creation and
 * insertion all happen while holding the map's lock, so concurrent callers cannot build the same
 * typeface twice. Types with no asset path, such as FONT_DEFAULT, yield null and are never cached.
 */
package com.evernote.util;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;

import java.util.HashMap;

/**
 * Utility class for handling fonts.
 * 
 */
public final class FontCache {
  /**
   * Minor performance improvement by caching the Typefaces...they're constructed every time otherwise.
   */
  protected static final HashMap<Integer, Typeface> typefaceCache = new HashMap<Integer, Typeface>();

  /**
   * Fetches a typeface from cache, instantiating one if needed. Older versions of Android don't get these fonts, so
   * null is returned for them.
   * 
   * @param context
   *          The context to use for reading assets.
   * @param fontType
   *          The typeface to grab.
   * @return the typeface with the corresponding particulars.
   */
  public static Typeface getTypeface(Context context, FontType fontType) {
    // Caecilia fonts are not returned before API level 11
    if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
        && ((fontType == FontType.FONT_CAECILIA)
            || (fontType == FontType.FONT_CAECILIA_LIGHT)
            || (fontType == FontType.FONT_CAECILIA_BOLD)
            || (fontType == FontType.FONT_CAECILIA_ITALIC) || (fontType == FontType.FONT_CAECILIA_LIGHT_ITALIC))) {
      // Before API level 11, every non-default type returns null without touching the cache.
      return null;
    }
    Typeface result = null;
    synchronized (typefaceCache) {
      Integer idx = fontType.getValue();
      result = typefaceCache.get(idx);
      if (result == null) {
        String fontAssetPath = getFontAssetPath(fontType);
        if (fontAssetPath != null) {
          result = Typeface.createFromAsset(context.getAssets(), fontAssetPath);
          // Only non-null results are stored, so a failed load is retried on the next call.
          if (result != null) {
            typefaceCache.put(idx, result);
          }
        }

      }
    }
    return result;
  }

  private static String getFontAssetPath(FontType fontType) {
    String fontAssetPath = null;

    // Paths are relative to the app's assets. FONT_DEFAULT falls to the default branch and gets
    // null.
    switch (fontType) {
    case FONT_CAECILIA:
      fontAssetPath = "fonts/CaeciliaComPlus-55Roman-wViet.ttf";
      break;
    case FONT_CAECILIA_LIGHT:
      fontAssetPath = "fonts/CaeciliaLTStd-Light.otf";
      break;
    case FONT_CAECILIA_ITALIC:
      fontAssetPath = "fonts/CaeciliaLTStd-Italic.otf";
      break;
    case FONT_CAECILIA_LIGHT_ITALIC:
      fontAssetPath = "fonts/CaeciliaLTStd-LightItalic.otf";
      break;
    case FONT_CAECILIA_BOLD:
      fontAssetPath = "fonts/CaeciliaLTStd-Bold.otf";
      break;
    default:
      break;
    }
    return fontAssetPath;
  }
}
