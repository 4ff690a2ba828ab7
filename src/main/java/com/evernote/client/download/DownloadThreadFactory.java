/*
 * Makes daemon worker threads for a DownloadManager and names them from its prefix and counter,
 * e.g. default_downloadmanager-0, then default_downloadmanager-1.
 */
package com.evernote.client.download;

import java.util.concurrent.ThreadFactory;

final class DownloadThreadFactory implements ThreadFactory {

  final DownloadManager manager;

  DownloadThreadFactory(DownloadManager manager) {
    this.manager = manager;
  }

  // factory method to create threads
  public final Thread newThread(Runnable r) {

    final Thread td = new Thread(r);
    td.setDaemon(true);
    td.setName(manager.namePrefix + "-" + manager.threadCount++);
    return td;
  }
}
