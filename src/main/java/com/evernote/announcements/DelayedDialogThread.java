/*
 * Waits 1.2 seconds off the main thread, then refreshes announcements and asks AnnouncementManager
 * to show the alert dialog using the stored context.
 */
package com.evernote.announcements;

import android.content.Context;

import com.evernote.Evernote;

final class DelayedDialogThread extends Thread {
    final Context context;

    DelayedDialogThread(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            // If the sleep is interrupted, the thread simply goes on early.
            Thread.sleep(1200);
        } catch (Exception e) {
            // Do nothing
        }
        AnnouncementManager.initialize(Evernote.getAppContext());
        AnnouncementManager.refresh(false, false);
        AnnouncementManager.showAlertDialog(context);
    }

}
