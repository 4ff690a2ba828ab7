/*
 * Runs off the main thread. It uses the fragment's announcement if one is set and otherwise
 * queries the database; it then stores and shows the result, or finishes the host activity when
 * none is found.
 */
package com.evernote.announcements;

import android.util.Log;

/** Loads the announcement the alert dialog shows (the restored one, else the first alert) and shows it. */
final class AnnouncementInitThread extends Thread {
    final AnnouncementsAlertDialogFragment fragment;

    AnnouncementInitThread(AnnouncementsAlertDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Announcement a = fragment.announcement;
        try {
            if (a == null) {
                a = AnnouncementsDao.getInstance().getFirstAlert(fragment.userLevel);
            }
        } catch (Exception e) {
            Log.e("AlertDialogFragment", "Error loading the alert", e);
        }
        if (a == null) {
            fragment.hostActivity.finish();
        } else {
            fragment.announcement = a;
            fragment.showDialog(a);
        }
    }
}
