/*
 * Lets an announcements list fragment react to the downloader's broadcasts. New announcements
 * reload it, new thumbnails redraw its grid, and a stop or network error reloads it only while it
 * has nothing to show.
 */
package com.evernote.announcements;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class AnnouncementsReceiver extends BroadcastReceiver {
    final AnnouncementsListFragment fragment;

    AnnouncementsReceiver(AnnouncementsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (action != null) {
            if (action.equals("com.evernote.action.NEW_ANNOUNCEMENTS")) {
                fragment.reload();
            } else if (action.equals("com.evernote.action.NEW_ANNOUNCEMENTS_THUMBNAILS")) {
                // Invalidating the adapter makes the grid rebind its items, so newly downloaded
                // thumbnails appear without reloading the list.
                if (fragment.gridView != null && fragment.gridView.getListAdapter() != null) {
                    ((AnnouncementAdapter) fragment.gridView.getListAdapter()).notifyDataSetInvalidated();
                }
                return;
            } else if (fragment.announcements == null || fragment.announcements.isEmpty()) {
                if (action.equals("com.evernote.action.ANNOUNCEMENTS_DOWNLOAD_NETWORK_ERROR") || action.equals("com.evernote.action.ANNOUNCEMENTS_STOP_DOWNLOAD")) {
                    fragment.reload();
                }
            }
        }
    }
}
