/*
 * Runs the first automatic refresh one second after AnnouncementManager.initialize starts this
 * thread.
 */
package com.evernote.announcements;

final class DelayedSyncThread extends Thread {
    @Override
    public void run() {
        try {
            sleep(1000);
        } catch (InterruptedException e) {
        }
        AnnouncementManager.refresh(false, false);
    }
}
