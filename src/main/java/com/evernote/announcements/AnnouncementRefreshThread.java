/*
 * Runs one announcement download off the calling thread for a fixed user level, always with the
 * cache-clearing flag set.
 */
package com.evernote.announcements;

import android.content.Context;

final class AnnouncementRefreshThread extends Thread {

    final Context context;
    final UserLevel level;

    AnnouncementRefreshThread(Context context, UserLevel level) {
        this.context = context;
        this.level = level;
    }

    @Override
    public void run() {
        AnnouncementsDownloader.getInstance(context).requestDownload(true, level);
    }
}
