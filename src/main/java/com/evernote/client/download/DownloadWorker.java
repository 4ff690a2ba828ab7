/*
 * Runs one DownloadRequest on a pool thread and reports the outcome to every attached observer. It
 * checks the abort flag under the request's monitor, then calls DownloadManager.executeDownload.
 * Observers get code 20 on success, 21 if anything is thrown, and 24 if the request was aborted
 * before it started. The request is released in finally, so it is unusable once run ends.
 */
package com.evernote.client.download;

import android.net.Uri;

final class DownloadWorker implements Runnable {

  final DownloadManager manager;
  DownloadRequest request;

  DownloadWorker(DownloadManager manager, DownloadRequest request) {
    this.manager = manager;
    this.request = request;
  }

  public final void run() {

    boolean abort = false;

    final Thread cur = Thread.currentThread();
    try {
      synchronized (request) {
        if (request.isAborted()) {
          abort = true;
          synchronized (manager.activeDownloads) {
            manager.activeDownloads.remove(request.uri);
          }
        } else {
          request.setDownloading();
        }
      }

      if (abort) {
        notifyCallbacks(request, 24, -1);
        return;
      }
      // The URI leaves activeDownloads before observers run, so a callback asking for the same URI
      // starts a new download rather than joining this request, which is about to be released.
      final long filesize = manager.executeDownload(request);
      synchronized (manager.activeDownloads) {
        manager.activeDownloads.remove(request.uri);
      }

      // INPUT_STREAM observers were already notified by HttpDownloader inside executeDownload,
      // along with the open stream.
      if (request.type != DownloadType.INPUT_STREAM) {
        notifyCallbacks(request, 20, filesize);
      }
    } catch (Throwable e) {
      synchronized (manager.activeDownloads) {
        manager.activeDownloads.remove(request.uri);
      }
      // Failure reports filesize -1; bitmap observers get a null bitmap in params[0].
      notifyCallbacks(request, 21, -1);
      DownloadManager.log.b(
          "Worker Thread id[" + cur.getId() + "] exception:"
              + request.toString(), e);
    } finally {
      request.release();
      request = null;
    }
  }

  private static void notifyCallbacks(DownloadRequest request, int code, long filesize) {
    // Copies taken under the request's lock; an exception from one observer is logged and the rest
    // are still called.
    final Object[] observers = request.getCallbacks();
    final Object[] args = request.getCallbackArgs();
    final Uri uri;
    uri = request.uri;

    for (int i = 0; i < observers.length; i++) {
      try {
        // RESOURCE, INPUT_STREAM and BITMAP types are notified here; bitmap callbacks get the
        // bitmap in params[0], which may be null.
        if (request.type == DownloadType.RESOURCE || request.type == DownloadType.INPUT_STREAM) {
          ((TransferCallback) observers[i]).onEvent(
              uri, code, args[i], filesize, null);
        } else if (request.type == DownloadType.BITMAP) {
          final Object[] extended = new Object[1];
          extended[0] = request.bitmap;

          ((TransferCallback) observers[i]).onEvent(uri, code, args[i], filesize,
              extended);
        }
      } catch (Exception e) {
        DownloadManager.log.b("DownloadManager exception in notifying client,"
            + Thread.currentThread().getName(), e);
      }
    }
  }
}
