/*
 * Loads the announcements for the fragment's user level from the DAO off the UI thread and posts
 * the result to the fragment's handler; on error it posts a refresh runnable instead. Nothing runs
 * once the fragment's receiver is closed.
 */
package com.evernote.announcements;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

final class LoadAnnouncementsThread extends Thread {
    final AnnouncementsListFragment fragment;

    LoadAnnouncementsThread(AnnouncementsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (!fragment.receiverClosed) {
            try {
                AnnouncementsDao dao = AnnouncementsDao.getInstance();
                List<Announcement> incoming = dao.getAnnouncements(fragment.userLevel);

                // Preload the spanned descriptions for the list view while still off the UI thread
                if (incoming != null && incoming.size() > 0) {
                    // The copy shares the same Announcement objects, so the cached descriptions
                    // are on the items posted below.
                    List<Announcement> announcements = new ArrayList<Announcement>(incoming);
                    for (Announcement ann : announcements) {
                        ann.cacheSpannedDescription();
                    }
                }

                fragment.handler.post(new AnnouncementListUpdater(this, incoming));
            } catch (Exception e) {
                Log.e("AnnouncementListFragment", "Error loading announcements", e);
                fragment.handler.post(new FragmentRefreshRunnable(this));
            }
        }
    }
}
