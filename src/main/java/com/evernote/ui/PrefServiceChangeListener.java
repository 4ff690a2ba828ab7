/*
 * Handles a change of the useDifferentService preference. It passes the new value to
 * setupBootstrap, then sets the summary to the matching serverNames entry, so a value of "1" shows
 * serverNames[1]. The value must parse as an integer index into serverNames.
 */
package com.evernote.ui;

import android.preference.Preference;

import java.io.IOException;

final class PrefServiceChangeListener
        implements android.preference.Preference.OnPreferenceChangeListener {

    final TestPreferenceActivity activity;

    PrefServiceChangeListener(TestPreferenceActivity testpreferenceactivity) {
        activity = testpreferenceactivity;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        boolean handled = true;
        // Changes to any other key are accepted as they are.
        if (preference.getKey().equals("useDifferentService")) {
            try {
                activity.setupBootstrap(obj.toString());
                activity.serverPreference.setSummary((new StringBuilder()).append("Currently set to: ").
                        append(activity.serverNames[Integer.parseInt(obj.toString())]).toString());
            } catch (IOException ioexception) {
                // An IOException from setupBootstrap makes the method return false, which tells
                // the preference framework to reject the new value; the summary stays as it was.
                ioexception.printStackTrace();
                handled = false;
            }
        }
        return handled;
    }
}
