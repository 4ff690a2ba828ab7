/*
 * Removes the upload_count and notification_inbox_lines keys from the preferences returned by
 * PrefUtils.getPrefs. It is a Runnable, so the caller chooses the thread and time it runs on.
 */
package com.evernote.ui;

import com.evernote.PrefUtils;

final class ClearPrefsRunnable implements Runnable {
    final NoteViewFragment fragment;

    ClearPrefsRunnable(NoteViewFragment noteViewFragment) {
        this.fragment = noteViewFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PrefUtils.applyEdits(PrefUtils.getPrefs(this.fragment.activity.getApplicationContext()).edit().remove("upload_count"));
        PrefUtils.applyEdits(PrefUtils.getPrefs(this.fragment.activity.getApplicationContext()).edit().remove("notification_inbox_lines"));
    }
}
