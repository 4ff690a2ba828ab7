/*
 * Handles taps on the fragment's announcement list. It looks up the tapped item in the list
 * adapter and hands it straight to the fragment. One second later a posted MarkReadRunnable marks
 * it read.
 */
package com.evernote.announcements;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

final class AnnouncementItemClickListener
implements android.widget.AdapterView.OnItemClickListener
{

    AnnouncementItemClickListener(AnnouncementsListFragment announcementslistfragment)
    {
        super();
        fragment = announcementslistfragment;
    }

    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        Announcement announcement = (Announcement)fragment.gridView.getListAdapter().getItem(i);
        // A null item is only logged, and nothing is opened or marked read.
        if(announcement == null)
        {
            Log.e("AnnouncementListFragment", (new StringBuilder("onItemClick - item is null at position ")).append(i).toString());
        } else
        {
            // The one-second delay runs on the fragment's handler, so onAnnouncementClicked below
            // always runs before the item is marked read.
            fragment.handler.postDelayed(new MarkReadRunnable(this, announcement), 1000L);
            fragment.onAnnouncementClicked(announcement);
        }
    }

    final AnnouncementsListFragment fragment;
}
