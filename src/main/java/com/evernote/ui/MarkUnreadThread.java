/*
 * Background thread that calls AnnouncementManager.pruneAnnouncements and logs any exception. It
 * then posts an "unread" success or failure message to the activity's handler for
 * MarkUnreadResultRunnable to show.
 */
package com.evernote.ui;

import com.evernote.announcements.AnnouncementManager;

final class MarkUnreadThread extends Thread {

    final PrefDebugClickListener listener;

    MarkUnreadThread(PrefDebugClickListener clickListener) {
        super();
        listener = clickListener;
    }

    @Override
    public final void run() {
        // Becomes false only when pruneAnnouncements throws; the catch keeps the report step
        // reachable.
        boolean success = true;
        try {
            AnnouncementManager.pruneAnnouncements();
        } catch (Exception exception) {
            TestPreferenceActivity.logger.error("Error marking Announcements unread", exception);
            success = false;
        }
        final String strResult = success ? "successfully marked unread" : "failed to mark unread";
        listener.activity.handler.post(new MarkUnreadResultRunnable(this, strResult));
    }
}
