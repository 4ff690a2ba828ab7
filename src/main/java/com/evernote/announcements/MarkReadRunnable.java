/*
 * A Runnable posted by AnnouncementItemClickListener one second after a tap. It flags the tapped
 * announcement as read, then invalidates the grid's adapter so the list redraws with the new
 * state.
 */
package com.evernote.announcements;

final class MarkReadRunnable
implements Runnable
{

    MarkReadRunnable(AnnouncementItemClickListener announcementitemclicklistener, Announcement announcement1)
    {
        super();
        listener = announcementitemclicklistener;
        announcement = announcement1;
    }

    public final void run()
    {
        announcement.setRead(true);
        ((AnnouncementAdapter)listener.fragment.gridView.getListAdapter()).notifyDataSetInvalidated();
    }

    final AnnouncementItemClickListener listener;
    final Announcement announcement;
}
