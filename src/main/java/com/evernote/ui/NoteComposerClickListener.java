/*
 * Opens NoteComposerPreferenceActivity for the current account, passing the account's userId as
 * the "user_id" extra, and reports the click as handled.
 */
package com.evernote.ui;

import android.content.Intent;
import android.preference.Preference;

final class NoteComposerClickListener implements Preference.OnPreferenceClickListener {

    private final EvernotePreferenceActivity activity;
    NoteComposerClickListener(EvernotePreferenceActivity activity) { this.activity = activity; }
    
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent().putExtra("user_id", activity.account.userId);
        // The application context only supplies the package for the component name; the launch
        // itself goes through the activity.
        intent.setClass(activity.getApplicationContext(), NoteComposerPreferenceActivity.class);
        activity.startActivity(intent);
        return true;
    }
    
}
