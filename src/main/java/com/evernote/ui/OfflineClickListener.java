/*
 * Handles a preference click by logging an analytics button event and then asking the
 * EvernotePreferenceActivity to show dialog 6.
 */
package com.evernote.ui;

import android.preference.Preference;

final class OfflineClickListener
    implements android.preference.Preference.OnPreferenceClickListener
{

    OfflineClickListener(EvernotePreferenceActivity evernotepreferenceactivity)
    {
        activity = evernotepreferenceactivity;
    }

    public final boolean onPreferenceClick(Preference preference)
    {
        com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("ButtonClick", "EvernotePreferenceActivity", "offline_free", 0);
        activity.showDialog(6);
        // Returning true marks the click as handled for the preference framework.
        return true;
    }

    final EvernotePreferenceActivity activity;
}
