/*
 * Preference click handler that calls the activity's runWithSession with a null message, then
 * returns true to mark the click as handled.
 */
package com.evernote.ui;

import android.preference.Preference;

final class PrefClearListener
        implements Preference.OnPreferenceClickListener {

    final TestPreferenceActivity activity;

    PrefClearListener(TestPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        activity.runWithSession(null);
        return true;
    }
}
