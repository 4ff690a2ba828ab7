/*
 * Opens SmartNotebookSettingsActivity when its item on the preference screen is tapped. It returns
 * true, so the preference does no further click handling of its own.
 */
package com.evernote.ui;

import android.content.Intent;
import android.preference.Preference;

final class SmartNotebookClickListener implements Preference.OnPreferenceClickListener {

    private final EvernotePreferenceActivity activity;
    SmartNotebookClickListener(EvernotePreferenceActivity activity) { this.activity = activity; }
    
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent();
        intent.setClass(activity, SmartNotebookSettingsActivity.class);
        activity.startActivity(intent);
        return true;
    }
    
}
