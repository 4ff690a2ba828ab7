/*
 * Background thread that calls AnnouncementManager.syncAnnouncements and logs any exception. It
 * then posts an "unshown" success or failure message to the activity's handler for
 * MarkUnshownResultRunnable to show.
 */
package com.evernote.ui;

import com.evernote.announcements.AnnouncementManager;

final class MarkUnshownThread extends Thread {
    final PrefDebugClickListener listener;

    MarkUnshownThread(PrefDebugClickListener clickListener) {
        super();
        listener = clickListener;
    }

    @Override
    public final void run() {
        // Becomes false only when syncAnnouncements throws; the catch keeps the report step
        // reachable.
        boolean success = true;
        try {
            AnnouncementManager.syncAnnouncements();
        } catch (Exception exception) {
            TestPreferenceActivity.logger.error("Error marking Announcements unshown", exception);
            success = false;
        }
        final String strResult = success ? "successfully marked unshown" : "failed to mark unshown";
        listener.activity.handler.post(new MarkUnshownResultRunnable(this, strResult));
    }
}
