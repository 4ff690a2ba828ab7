package com.evernote;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.evernote.logging.LoggerFactory;
import com.evernote.market.transaction.TransactionManager;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.a.a.m;

/**
 * Utilities for managing user-level settings
 * 
 */
public class Preferences {

  /**
   * Stored as a string: "3600000", the number of milliseconds in one hour.
   */
  public static final String ONE_HOUR_MILLIS = String.valueOf(3600000L);
  private static final m LOG = LoggerFactory.getLogger(Preferences.class.getSimpleName());

  /**
   * Keys that clearPrefs keeps, so they survive clearing the settings.
   */
  public static final List<String> PERSISTENT_KEYS = Arrays.asList(new String[] { "rating_status",
          "DYN_offline_status", "DYN_image_search_status", "DYN_multi_platform_status",
          "DB_ON_SD_CARD", "shortcut_installed_on_home", "USER_INACTIVE_NOTIFICATION_SENT", "feature_discovery_viewed",
          "feature_discovery_version" });


  /**
   * Type codes for selected preference keys; the meaning of each number is not defined here. The
   * map cannot be modified.
   */
  public static Map<String, Integer> PREF_TYPES = null;

  static {
    Map<String, Integer> prefTypes = new HashMap<String, Integer>();
    prefTypes.put("is_loggedin", 2);
    prefTypes.put("username", 4);
    prefTypes.put("shardid", 4);
    prefTypes.put("userid", 2);
    prefTypes.put("privalege", 2);
    prefTypes.put("PIN_ENABLED", 1);
    prefTypes.put("WIDGET_DISPLAY_DISPITE_PIN", 1);
    prefTypes.put("last_viewed_notes", 4);
    prefTypes.put("VIDEO_CAPTURE_ENABLED", 1);
    PREF_TYPES = Collections.unmodifiableMap(prefTypes);
  }

  /**
   * Per-suffix preference key, e.g. suffix "X" gives "PROMO_USED_X".
   */
  public static final String promoUsedKey(final String suffix) {
    return "PROMO_USED_" + suffix;
  }

  public static final String promoVerifiedKey(final String suffix) {
    return "PROMO_VERIFIED_" + suffix;
  }

  public static final String promoHiddenKey(final String suffix) {
    return "PROMO_HIDDEN_" + suffix;
  }

  public static final String promoPointsKey(final String suffix) {
    return "PROMO_POINTS_" + suffix;
  }

  public static final String promoMonthsKey(final String suffix) {
    return "PROMO_MONTHS_" + suffix;
  }

  public static SharedPreferences getPrefs(final Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context);
  }

  /**
   * Returns raw bytes, not text; running it again with the same key gives the UTF-8 bytes of the
   * input back.
   */
  public static byte[] encryptXor(String plainText, String key) {
    return xorBytes(plainText, key);
  }

  /**
   * Helper function to xor bytes. xorBytes is a *symmetric* two-way transformation. So, if you pass
   * a 'plainText' string to it and then do it again you get 'plainText' back. Note that the result
   * will be in bytes. If you want to store as a string then you need to base-64 encode the result of
   * this method first.
   */
  public static byte[] xorBytes(String plainText, String key) {
    // Null input or key makes the method return null rather than throw.
    if (plainText == null || key == null) {
      LOG.b("plainText or key is null");
    } else {
      try {
        byte[] plainBytes = plainText.getBytes("UTF-8");
        byte[] keyBytes = key.getBytes("UTF-8");
        int plainLen = plainBytes.length;
        int keyLen = keyBytes.length;
        for (int i = 0; i < plainLen; i++) {
          // The key repeats over the input, e.g. a 3-byte key applies key byte 1 to input byte 4.
          // An empty key makes i % 0 throw ArithmeticException.
          plainBytes[i] = (byte) (plainBytes[i] ^ keyBytes[i % keyLen]);
        }
        return plainBytes;
      } catch (UnsupportedEncodingException e) {
        LOG.b(e.toString(), e);
      }
    }
    return null;
  }

  public static void clearPrefs(Context context) {
    LOG.a((Object) "clear()");
    SharedPreferences prefs = getPrefs(context);
    SharedPreferences.Editor editor;
    // The key set is read in full before the editor is built; removals only take effect when the
    // editor is applied.
    Set<String> allKeys = prefs.getAll().keySet();
    final Iterator<String> iter = allKeys.iterator();
    editor = prefs.edit();
    while (iter.hasNext()) {
      String key = iter.next();
      if (!PERSISTENT_KEYS.contains(key)) {
        editor.remove(key);
      }
    }
    // Applied asynchronously, so reads right after this call may still see the old values.
    applyEdits(editor);

    // clear out stored payment transactions
    TransactionManager.getInstance().removeAllTransactions();
  }

  /**
   * Applies the changes of the given editor asynchronously.
   */
  public static void applyEdits(SharedPreferences.Editor editor) {
    editor.apply();
  }
}
