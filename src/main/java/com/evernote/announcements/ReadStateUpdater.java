/*
 * Worker thread that marks the fragment's announcement as read through the DAO, keeping the
 * storage write off the UI thread; the caller must start it.
 */
package com.evernote.announcements;

import android.util.Log;

final class ReadStateUpdater extends Thread {
    final AnnouncementDetailFragment fragment;

    ReadStateUpdater(AnnouncementDetailFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Any failure is logged with the announcement id and not rethrown, so the thread simply
        // ends.
        try {
            AnnouncementsDao.getInstance().updateReadState(this.fragment.announcement);
        } catch (Exception e) {
            Log.e("AnnouncementDetailActivity", "Error updating read state of announcement id=" + this.fragment.announcement.getId(), e);
        }
    }
}
