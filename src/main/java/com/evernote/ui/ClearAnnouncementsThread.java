/*
 * Background thread that clears all announcements through AnnouncementManager and logs any
 * exception. It then posts a success or failure message to the activity's handler, where
 * ClearAnnouncementsResultRunnable shows it.
 */
package com.evernote.ui;

import com.evernote.announcements.AnnouncementManager;

final class ClearAnnouncementsThread extends Thread {

    final PrefDebugClickListener listener;

    ClearAnnouncementsThread(PrefDebugClickListener preferenceClickListener) {
        super();
        listener = preferenceClickListener;
    }

    @Override
    public final void run() {
        // Stays true unless clearAnnouncements throws; catching any Exception means the thread
        // still reports a result.
        boolean success = true;
        try {
            AnnouncementManager.clearAnnouncements();
        } catch (Exception exception) {
            TestPreferenceActivity.logger.error("Error clearing Announcements", exception);
            success = false;
        }
        final String strResult = success ? "successfully cleared" : "failed to clear";
        listener.activity.handler.post(new ClearAnnouncementsResultRunnable(this, strResult));
    }
}
