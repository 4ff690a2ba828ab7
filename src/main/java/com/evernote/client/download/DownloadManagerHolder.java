/*
 * Lazily holds the shared DownloadManager; size 0 keeps its default of 3.
 */
package com.evernote.client.download;

final class DownloadManagerHolder {

  static final DownloadManager instance = new DownloadManager(0, "default_downloadmanager");
}
