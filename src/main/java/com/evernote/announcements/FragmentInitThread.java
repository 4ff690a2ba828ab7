/*
 * Off the UI thread, queues an unforced announcement download for the fragment's user level and
 * then reloads the fragment, unless its receiver is already closed; failures are only logged.
 */
package com.evernote.announcements;

import android.util.Log;

final class FragmentInitThread extends Thread {
    final AnnouncementsListFragment fragment;

    FragmentInitThread(AnnouncementsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (!fragment.receiverClosed) {
            try {
                AnnouncementsDownloader.getInstance(fragment.activity).requestDownload(false, fragment.userLevel);
                fragment.reload();
            } catch (Exception e) {
                Log.e("AnnouncementListFragment", "Error initializing!", e);
            }
        }
    }
}
