package com.evernote;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The name most callers use for the settings helpers of {@link Preferences}.
 */
public final class PrefUtils extends Preferences {

  public static SharedPreferences getPreferences(Context context) {
    return getPrefs(context);
  }

  public static void editPrefs(SharedPreferences.Editor editor) {
    applyEdits(editor);
  }

  /**
   * Writes the changes at once, unlike applyEdits.
   */
  public static boolean commit(SharedPreferences.Editor editor) {
    return editor.commit();
  }
}
