/*
 * Keeps a HomeFragment's announcement badge in step with broadcasts that carry a
 * new-since-last-launch count, and redraws only when the count actually changes.
 */
package com.evernote.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class AnnouncementReceiver extends BroadcastReceiver
{

    AnnouncementReceiver(HomeFragment homefragment)
    {
        super();
        fragment = homefragment;
    }

    public final void onReceive(Context context, Intent intent)
    {
        // Broadcasts are ignored after the fragment is destroyed, for other actions, or without
        // the count extra. This way a missing extra never resets the badge to the default 0.
        if (!fragment.destroyed && ("com.evernote.action.NEW_ANNOUNCEMENTS".equals(intent.getAction()) || "com.evernote.action.ANNOUNCEMENTS_NEW_COUNT_CHANGE".equals(intent.getAction())) && intent.hasExtra("ExtraNewSinceLastLaunch"))
        {
            int i = intent.getIntExtra("ExtraNewSinceLastLaunch", 0);
            // A repeated broadcast with the stored value does nothing; for example, 3 arriving
            // while announceReady is 3 skips setAnnounceCount.
            if (i != fragment.announceReady)
            {
                fragment.announceReady = i;
                fragment.setAnnounceCount(i);
            }
        }
    }

    final HomeFragment fragment;
}
