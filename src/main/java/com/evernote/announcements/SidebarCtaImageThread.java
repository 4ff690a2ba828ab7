/*
 * Loads an action's image, keyed by its label, on a background thread and passes the bitmap to
 * SidebarCtaImageUpdater on the activity's UI thread, since views may only be changed there.
 */
package com.evernote.announcements;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

final class SidebarCtaImageThread extends Thread {
    final View view;
    final AnnouncementAction item;
    final AnnouncementSidebarAdapter adapter;

    SidebarCtaImageThread(AnnouncementSidebarAdapter adapter, AnnouncementAction item, View view) {
        this.adapter = adapter;
        this.item = item;
        this.view = view;
    }

    @Override
    public void run() {
        try {
            Bitmap image = AnnouncementsDao.getInstance().getImage(adapter.announcement, item.getLabel(), -1, -1);
            adapter.activity.runOnUiThread(new SidebarCtaImageUpdater(this, image));
        } catch (Exception e) {
            Log.e("AnnouncementSidebarAdapter", "Error getting cta image" + e.getMessage());
        }

    }
}
