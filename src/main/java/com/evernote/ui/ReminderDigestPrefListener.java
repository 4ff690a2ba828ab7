/*
 * Listens for changes to the "reminder_email_digests" preference and posts a
 * ReminderDigestRefreshRunnable to the activity's handler, which updates the digest checkbox.
 * Other keys are ignored.
 */
package com.evernote.ui;

import android.content.SharedPreferences;

final class ReminderDigestPrefListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    final EvernotePreferenceActivity activity;
    ReminderDigestPrefListener(EvernotePreferenceActivity activity) { this.activity = activity; }
    
    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("reminder_email_digests".equals(key)) {
            activity.handler.post(new ReminderDigestRefreshRunnable(this));
        }
    }
    
}
