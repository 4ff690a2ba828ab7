/*
 * A Runnable, built by a LoadAnnouncementsThread with a freshly loaded list, that copies that list
 * into the fragment, shows it and may hide the loading indicator. Nothing happens once the
 * fragment's receiverClosed flag is set.
 */
package com.evernote.announcements;

import java.util.ArrayList;
import java.util.List;

final class AnnouncementListUpdater
implements Runnable
{

    AnnouncementListUpdater(LoadAnnouncementsThread loadannouncementsthread, List list)
    {
        super();
        owner = loadannouncementsthread;
        announcements = list;
    }

    public final void run()
    {
        if(!owner.fragment.receiverClosed)
        {
            // The first run makes a copy; later runs refill the existing list in place, so any
            // other holder of that list object sees the new contents.
            if(owner.fragment.announcements == null)
            {
                owner.fragment.announcements = new ArrayList(announcements);
            } else
            {
                owner.fragment.announcements.clear();
                owner.fragment.announcements.addAll(announcements);
            }
            owner.fragment.showAnnouncements(announcements);
            // The list is non-null by now. Loading is hidden when no download is running or the
            // list has items; an empty list during a download keeps the indicator showing.
            if(!AnnouncementsDownloader.getInstance(owner.fragment.activity).isDownloading() || owner.fragment.announcements != null && owner.fragment.announcements.size() != 0)
                owner.fragment.hideLoading();
        }
    }

    final LoadAnnouncementsThread owner;
    final List announcements;
}
