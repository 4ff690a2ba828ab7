/*
 * Sets shownTime on the fragment's announcement and saves it through the DAO singleton, on its own
 * thread once started.
 */
package com.evernote.announcements;

import android.util.Log;

/** Stores when the dialog's announcement was shown, so it is not shown again. */
final class UpdateShownTimeThread extends Thread {
    final AnnouncementsAlertDialogFragment fragment;
    final long shownTime;

    UpdateShownTimeThread(AnnouncementsAlertDialogFragment fragment, long shownTime) {
        this.fragment = fragment;
        this.shownTime = shownTime;
    }

    @Override
    public void run() {
        try {
            // fragment.announcement is read when the thread runs, and setShown stays applied in
            // memory even if the DAO update then throws.
            fragment.announcement.setShown(shownTime);
            AnnouncementsDao.getInstance().update(fragment.announcement);
        } catch (Exception e) {
            Log.e("AlertDialogFragment", "Error storing the shown time", e);
        }
    }
}
