/*
 * Background worker that drains the downloader's request queue, running one download per polled
 * request until the queue is empty. After each request it drops unforced requests and, under
 * queueLock, either goes on or clears the downloader's thread field and broadcasts a stop. Any
 * other failure ends the thread, with a network-error broadcast for an IOException and a stop
 * broadcast otherwise.
 */
package com.evernote.announcements;

import android.content.Intent;
import android.util.Log;

import java.io.IOException;

final class DownloadThread extends Thread {
    final AnnouncementsDownloader downloader;

    DownloadThread(AnnouncementsDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void run() {
        try {
            boolean run = true;
            do {
                try {
                    // poll runs under queueLock, as requestDownload adds to the LinkedList
                    // under the lock.
                    DownloadRequest req;
                    synchronized (downloader.queueLock) {
                        req = downloader.requests.poll();
                    }
                    if (req != null) {
                        // The request's purge flag is passed as downloadAnnouncements' force
                        // argument and its force flag as forceReloadAll.
                        downloader.downloadAnnouncements(req.isPurge(), req.isForce());
                    }
                } catch (PurgeException e) {
                    Log.d("AnnouncementsDownloader", "Abandoning current downloading request because a purge request is in the queue");
                }

                synchronized (downloader.queueLock) {
                    downloader.removeUnkeptRequests();
                    run = !downloader.requests.isEmpty();
                    if (!run) {
                        // Cleared under the same lock requestDownload uses, so a request added
                        // after this point starts a new thread.
                        downloader.downloadThread = null;
                        downloader.context.sendBroadcast(new Intent("com.evernote.action.ANNOUNCEMENTS_STOP_DOWNLOAD"));
                    }
                }
            } while (run);
        } catch (Throwable t) {
            Log.e("AnnouncementsDownloader", "Error downloading announcements", t);

            // If the exception is IOException, then this is a connectivity error!
            if (t instanceof IOException) {
                downloader.context.sendBroadcast(new Intent("com.evernote.action.ANNOUNCEMENTS_DOWNLOAD_NETWORK_ERROR"));
            } else {
                downloader.context.sendBroadcast(new Intent("com.evernote.action.ANNOUNCEMENTS_STOP_DOWNLOAD"));
            }

            // Requests still queued stay there until the next requestDownload starts a thread.
            downloader.downloadThread = null;
        }
    }
}
