/*
 * Handles a preference click in an EvernotePreferenceActivity by recording an analytics button
 * event and then opening BusinessLibraryActivity from that activity.
 */
package com.evernote.ui;

import android.content.Intent;
import android.preference.Preference;

final class BusinessLibraryClickListener
    implements android.preference.Preference.OnPreferenceClickListener
{

    BusinessLibraryClickListener(EvernotePreferenceActivity evernotepreferenceactivity)
    {
        activity = evernotepreferenceactivity;
    }

    public final boolean onPreferenceClick(Preference preference)
    {
        com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("ButtonClick", "EvernotePreferenceActivity", "BusinessLibrary", 0);
        Intent intent = new Intent(activity, BusinessLibraryActivity.class);
        activity.startActivity(intent);
        // Returning true tells the preference framework the click was consumed, so no default
        // handling follows.
        return true;
    }

    final EvernotePreferenceActivity activity;
}
