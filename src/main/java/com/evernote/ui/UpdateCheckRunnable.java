/*
 * Checks for an app update only when auto-update is enabled, then posts the result to the
 * activity's handler as an UpdateSummaryRunnable. When auto-update is disabled, nothing is posted
 * and the preference summary is left as it was.
 */
package com.evernote.ui;

import com.evernote.Evernote;
import com.evernote.common.util.AutoUpdate;

final class UpdateCheckRunnable implements Runnable {

    final EvernotePreferenceActivity activity;
    UpdateCheckRunnable(EvernotePreferenceActivity activity) { this.activity = activity; }
    
    @Override
    public final void run() {
        if (AutoUpdate.isAutoUpdateEnabled(Evernote.getAppContext())) {
            boolean updateAvailable = AutoUpdate.checkForUpdate(activity);
            activity.handler.post(new UpdateSummaryRunnable(this, updateAvailable));
        }
    }
    
}
