/*
 * Runnable that passes its stored announcement to the fragment's showDialog when run, and whoever
 * posts it chooses the thread.
 */
package com.evernote.announcements;

/** Shows the announcement in the alert dialog on the UI thread. */
final class ShowAnnouncementRunnable implements Runnable {
    final AnnouncementsAlertDialogFragment fragment;
    final Announcement announcement;

    ShowAnnouncementRunnable(AnnouncementsAlertDialogFragment fragment, Announcement announcement) {
        this.fragment = fragment;
        this.announcement = announcement;
    }

    @Override
    public void run() {
        fragment.showDialog(announcement);
    }
}
