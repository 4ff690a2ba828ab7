/*
 * A background thread that calls cacheSpannedDescription on each announcement in the given list,
 * keeping that work off the thread that starts it.
 */
package com.evernote.announcements;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class AnnouncementNotifyThread extends Thread
{

    AnnouncementNotifyThread(AnnouncementsListFragment announcementslistfragment, List list)
    {
        super();
        fragment = announcementslistfragment;
        announcements = list;
    }

    public final void run()
    {
        if(announcements != null && announcements.size() > 0)
        {
            // The loop runs over a snapshot copy, so changes to the passed list made during the
            // loop are not seen; a null or empty list skips the work entirely.
            Iterator iterator = (new ArrayList(announcements)).iterator();
            while(iterator.hasNext())
                ((Announcement)iterator.next()).cacheSpannedDescription();
        }
    }

    final AnnouncementsListFragment fragment;
    final List announcements;
}
