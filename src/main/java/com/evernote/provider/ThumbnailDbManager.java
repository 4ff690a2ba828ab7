/*
 * Holds one lazily opened thumbnail store for normal thumbnails and one for linked ones, each
 * under the user's folder. getStore opens a store on first use while storage reports mounted.
 * closeStores closes both, and moveThumbnailDir releases one and moves its directory aside; after
 * either, the next getStore opens a fresh store. All access to the two fields is synchronized on
 * the class.
 */
package com.evernote.provider;

import com.evernote.logging.LoggerFactory;
import com.evernote.thumbnail.SqliteThumbnailStore;
import com.evernote.thumbnail.ThumbnailStore;

import java.io.File;
import java.io.IOException;

public class ThumbnailDbManager {

  private static final org.a.a.m log = LoggerFactory.getLogger(ThumbnailDbManager.class);
  
  /**
   * Shared by every account: the account passed to getStore matters only when a store is first
   * created.
   */
  private static ThumbnailStore normalStore = null;
  private static ThumbnailStore linkedStore = null;
  
  public static ThumbnailStore getStore(int account, boolean linked) throws IOException, InterruptedException {

    ThumbnailStore result = null;
    
    // Uses SdCardMonitor.isMounted, which is false until checkMounted has created the monitor, so
    // callers get null until then.
    if (!SdCardMonitor.isMounted()) {
      return null;
    }
    
    synchronized(ThumbnailDbManager.class) {
      if (linked) {
        // If creating the directory throws, the store stays null and null is returned; a later
        // call tries again.
        if ((linkedStore == null) && (ensureThumbnailDir(account, true))) {
          linkedStore = new SqliteThumbnailStore(account, true);
        }
        result = linkedStore;
      } else {
        if ((normalStore == null) && (ensureThumbnailDir(account, false))) {
          normalStore = new SqliteThumbnailStore(account, false);
        }
        result = normalStore;
      } 
    }
    return result;
  }
  
  public static void closeStores() {
    synchronized (ThumbnailDbManager.class) {
      if (normalStore != null) {
        try {
          normalStore.close();
        } catch (Exception e) {
          log.b("", e);
        }
        normalStore = null;
      }
      if (linkedStore != null) {
        try {
          linkedStore.close();
        } catch (Exception e) {
          log.b("", e);
        }
        linkedStore = null;
      }
    }
  }
  
  public static File getThumbnailDir(int account, boolean linked) {
    // Example: user path "/u" gives "/u/thumbdb", or "/u/linked/thumbdb" for linked thumbnails.
    File result = linked ? new File(EvernoteProvider.getUserPath(account, false) + "/linked/thumbdb") : new File(EvernoteProvider.getUserPath(account, false) + "/thumbdb");
    return result;
  }
  
  
  /**
   * Returns false only when an exception is thrown; the boolean from mkdirs does not change the
   * result.
   */
  private static boolean ensureThumbnailDir(int account, boolean linked) {
    File folder = null;
    
    try {
      folder = getThumbnailDir(account, linked);
      if (!folder.isDirectory()) {
        log.d("Making thumbnail directory " + folder);
        folder.mkdirs();
      }
    } catch (Exception e) {
      log.b("Exception wile creating dir=" + folder, e);
      return false;
    }
    return true;
  }
  
  /**
   * Releases the open store of the chosen kind under the class lock, then renames its directory
   * into inFolder and keeps the last name, so ".../thumbdb" becomes inFolder + "/thumbdb". Returns
   * false when the directory does not exist, the rename fails or an exception is thrown.
   */
  public static boolean moveThumbnailDir(int account, boolean linked, File inFolder) {
    try {
      synchronized (ThumbnailDbManager.class) {
        if (linked) {
          if (linkedStore != null) {
            linkedStore.release();
            linkedStore = null;
          }
        } else {
          if (normalStore != null) {
            normalStore.release();
            normalStore = null;
          }
        }
        File out = getThumbnailDir(account, linked);
        if (out.exists()) {
          log.a((Object) ("directory=" + out + " exists"));
          File newLoc = new File(inFolder.getPath() + "/" + out.getName());
          boolean success = out.renameTo(newLoc);
          log.a((Object) ("Rename thumbs dir: " + success));
          return success;
        }
      }
    } catch (Exception e) {
      log.a("Exception", e);
    }
    return false;
  }
  
}
