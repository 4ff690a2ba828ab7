/*
 * Handles a preference click by logging an analytics button event and then asking the
 * EvernotePreferenceActivity to show dialog 2.
 */
package com.evernote.ui;

import android.preference.Preference;

final class PinLockClickListener
    implements android.preference.Preference.OnPreferenceClickListener
{

    PinLockClickListener(EvernotePreferenceActivity evernotepreferenceactivity)
    {
        activity = evernotepreferenceactivity;
    }

    public final boolean onPreferenceClick(Preference preference)
    {
        com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("ButtonClick", "EvernotePreferenceActivity", "pinlock_free", 0);
        activity.showDialog(2);
        // Returning true marks the click as handled for the preference framework.
        return true;
    }

    final EvernotePreferenceActivity activity;
}
