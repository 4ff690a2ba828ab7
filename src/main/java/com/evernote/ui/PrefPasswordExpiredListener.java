/*
 * On click, passes the localized password-expired message to the activity's runWithSession and
 * returns true; PrefClearListener makes the same call with null instead.
 */
package com.evernote.ui;

import android.preference.Preference;

import com.evernote.R;

final class PrefPasswordExpiredListener
        implements android.preference.Preference.OnPreferenceClickListener {

    final TestPreferenceActivity activity;

    PrefPasswordExpiredListener(TestPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        activity.runWithSession(activity.getString(R.string.invalid_auth_password_expired_non_en));
        return true;
    }
}
