/*
 * Preference click handler that starts AccountInfoPreferenceActivity for one account, putting its
 * userId under the user_id extra; the activity it was built with launches the screen.
 */
package com.evernote.ui;

import android.content.Intent;
import android.preference.Preference;

import com.evernote.client.AccountInfo;

/**
 * Opens the account info screen for the given account.
 */
final class OpenAccountInfoClickListener
    implements android.preference.Preference.OnPreferenceClickListener
{

    OpenAccountInfoClickListener(EvernotePreferenceActivity evernotepreferenceactivity, AccountInfo accountinfo)
    {
        activity = evernotepreferenceactivity;
        user = accountinfo;
    }

    public final boolean onPreferenceClick(Preference preference)
    {
        // SKIP_USER_REFRESH tells the target screen not to refresh the user again on open.
        Intent intent = (new Intent()).putExtra("user_id", user.userId).putExtra("SKIP_USER_REFRESH", true);
        // The explicit class target sends the intent straight to AccountInfoPreferenceActivity
        // instead of resolving it by action.
        activity.startActivity(intent.setClass(activity.getApplicationContext(), AccountInfoPreferenceActivity.class));
        // Returning true tells the preference framework the click was handled.
        return true;
    }

    final EvernotePreferenceActivity activity;
    final AccountInfo user;
}
