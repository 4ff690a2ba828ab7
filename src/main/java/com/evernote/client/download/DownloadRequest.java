/*
 * Carries one download through the queue: its type, URI, destination path, protocol key and
 * params. It also holds parallel lists of observers and their closure arguments, which grow as
 * repeat requests attach. DownloadManager creates it and adds observers under its monitor.
 * DownloadWorker marks it started or finds it aborted under the same monitor, and release drops
 * its references once every observer has been notified.
 */
package com.evernote.client.download;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;

public final class DownloadRequest {

  /**
   * Last id handed out; only read and bumped inside nextId, which holds the class lock.
   */
  static int idCounter = 1;
  // target content uri
  public final Uri uri;
  // destination path for downloaded content
  public final String path;
  // request priority
  public final int priority;
  // priority a waiting user gives the request; higher runs first, 0 unless raised
  public int userPriority;

  /**
   * Parallel to callbackArgs: index i of each list belongs to the same observer, which is how
   * notifyCallbacks pairs them.
   */
  public ArrayList<TransferCallback> callbacks = new ArrayList<TransferCallback>();
  public ArrayList callbackArgs = new ArrayList();

  // downloaded bitmap if requested type is bitmap
  // null if requested file is something other than an image
  public Bitmap bitmap;

  public HashMap<String, Object> params;

  // network protocol
  public final int protocol;

  /**
   * Both flags are set and read under the request's monitor by cancelTransfer and DownloadWorker,
   * and neither is ever reset.
   */
  private boolean aborted;
  private boolean downloadStarted;
  public final int id;
  private final long createdTime;
  public final DownloadType type;

  /**
   * The first id is 2; on overflow the counter wraps to 1, so an id is never zero or negative.
   */
  private static synchronized int nextId() {
    if (++idCounter <= 0) {
      idCounter = 1;
    }
    return idCounter;
  }

  public DownloadRequest(DownloadType type, Uri uri, String path,
      TransferCallback callback, int priority, Object callbackarg,
      final HashMap<String, Object> params) {

    createdTime = System.currentTimeMillis();
    this.type = type;
    // INVALID is rejected, so every request has a type that HttpDownloader.download can dispatch
    // on.
    if (this.type == DownloadType.INVALID) {
      throw new RuntimeException("invalid download type:" + this.type);
    }
    // Fixed at 100, the key under which DownloadManager registers HttpDownloader.
    this.protocol = 100;
    this.uri = uri;
    this.path = path;
    callbacks.add(callback);
    this.priority = priority;
    callbackArgs.add(callbackarg);
    // create a new id
    id = nextId();
    this.params = params;
  }

  /**
   * toArray returns a new array, so callers can iterate while another thread adds callbacks.
   */
  public final synchronized Object[] getCallbacks() {
    return callbacks.toArray();
  }

  public final synchronized Object[] getCallbackArgs() {
    return callbackArgs.toArray();
  }

  public final synchronized void addCallback(TransferCallback callback, Object callbackarg) {
    callbacks.add(callback);
    callbackArgs.add(callbackarg);
  }

  public final boolean isDownloading() {
    return downloadStarted;
  }

  public final void setDownloading() {
    downloadStarted = true;
  }

  public final boolean isAborted() {
    return aborted;
  }

  public final void setAborted() {
    aborted = true;
  }

  public final String toString() {
    return "uri[" + this.uri + "] path["
        + path + "] priority[" + priority + "] created[" + createdTime
        + "] abort[" + aborted + "] downloading[" + downloadStarted + "]";
  }

  /**
   * After this the lists are null, so getCallbacks or addCallback on this request would throw
   * NullPointerException.
   */
  public final void release() {
    callbacks.clear();
    callbacks = null;
    callbackArgs.clear();
    callbackArgs = null;
    params = null;
    bitmap = null;
  }
}
