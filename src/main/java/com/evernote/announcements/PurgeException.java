/*
 * Checked exception used to abandon the current download, carrying the downloader that raised it.
 */
package com.evernote.announcements;

final class PurgeException extends Exception {
    final AnnouncementsDownloader downloader;

    public PurgeException(AnnouncementsDownloader downloader, String message) {
        super(message);
        this.downloader = downloader;
    }
}
