/*
 * Static helpers: clear currently only closes the thumbnail stores, and isValidEmail checks text
 * against Android's email pattern.
 */
package com.evernote.client;

import android.util.Patterns;
import com.evernote.provider.ThumbnailDbManager;

/**
 * The caches the client keeps open on storage: closed when the app exits or the SD card goes.
 */
public final class ClientCacheManager {
  private ClientCacheManager() {
  }

  /** Closes the thumbnail databases; they open again on the next use. */
  public static void closeDatabase() {
    ThumbnailDbManager.closeStores();
  }

  public static void clear() {
    closeDatabase();
  }

  public static boolean isValidEmail(String email) {
    // A null email returns false before the matcher is made; the whole string must match, not just
    // part of it.
    return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
  }
}
