/*
 * Shows the delayed alert dialog only while an analytics session is running, which the log
 * messages treat as the UI being on screen.
 */
package com.evernote.announcements;

import com.evernote.Evernote;

final class DialogLauncher implements ActionCallback {

    @Override
    public void onAction() {
        if (com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().isSessionRunning()) {
            AnnouncementManager.logger.d("launchDialog() - will try to show dialog");
            AnnouncementManager.launchDelayedDialog(Evernote.getAppContext());
        } else {
            AnnouncementManager.logger.d("launchDialog() - won't show dialog, since UI isn't on screen");
        }
    }

}
