/*
 * Handles a preference click by opening TestPreferenceActivity, built with the activity's
 * application context, and returns true to mark the click handled.
 */
package com.evernote.ui;

import android.content.Intent;
import android.preference.Preference;

final class TestPrefClickListener
    implements android.preference.Preference.OnPreferenceClickListener
{

    TestPrefClickListener(EvernotePreferenceActivity evernotepreferenceactivity)
    {
        activity = evernotepreferenceactivity;
    }

    public final boolean onPreferenceClick(Preference preference)
    {
        activity.startActivity(new Intent(activity.getApplicationContext(), TestPreferenceActivity.class));
        return true;
    }

    final EvernotePreferenceActivity activity;
}
