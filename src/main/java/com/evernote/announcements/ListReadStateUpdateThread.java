/*
 * Carries one announcement to AnnouncementsDao.getInstance().updateReadState on a separate thread.
 * The work leaves the caller's thread only when start() is used, because calling run() directly
 * executes it in place.
 */
package com.evernote.announcements;

import android.util.Log;

/**
 * Writes one announcement's read state to the DAO off the UI thread.
 */
final class ListReadStateUpdateThread extends Thread
{

    ListReadStateUpdateThread(AnnouncementsListFragment announcementslistfragment, Announcement announcement1)
    {
        super();
        fragment = announcementslistfragment;
        // The announcement object itself is kept, so the DAO receives its state as it stands when
        // run executes.
        announcement = announcement1;
    }

    public final void run()
    {
        try
        {
            // Any failure is logged with the announcement's id and swallowed. The thread ends
            // without retrying.
            AnnouncementsDao.getInstance().updateReadState(announcement);
        }
        catch(Exception exception)
        {
            Log.e("AnnouncementListFragment", (new StringBuilder("Error updating read state of announcement id=")).append(announcement.getId()).toString(), exception);
        }
    }

    final AnnouncementsListFragment fragment;
    final Announcement announcement;
}
