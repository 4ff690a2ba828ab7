/*
 * Preference click handler that opens the contacts app to add an entry pre-filled with an account
 * label and the given email address. The platform API level is read from the string SDK field,
 * logged, and used to choose between the legacy person-item insert-or-edit action and the
 * contact-directory insert action. A missing contacts app is logged and does not crash the screen.
 */
package com.evernote.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.preference.Preference;

import com.evernote.R;

final class ContactsIntentClickListener implements Preference.OnPreferenceClickListener {

    final AccountInfoPreferenceActivity activity;
    final String email;

    ContactsIntentClickListener(AccountInfoPreferenceActivity preferenceActivity, String emailAddress) {
        super();
        this.activity = preferenceActivity;
        this.email = emailAddress;
        return;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        try {
            // Build.VERSION.SDK is a string, so it is parsed to an int; an API level of 4 takes
            // the legacy branch, and 5 or above takes the newer one.
            int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
            AccountInfoPreferenceActivity.logger.debug(new StringBuilder().append("sdkVersion=").append(sdkVersion).toString());
            Intent intent = new Intent();
            // Older platforms use the legacy People contract
            if (sdkVersion < 5) {
                intent.setAction("android.intent.action.INSERT_OR_EDIT");
                intent.putExtra("name", this.activity.getString(R.string.evernote_account));
                intent.putExtra("email", this.email);
                intent.setType("vnd.android.cursor.item/person");
            } else {
                intent.setAction("android.intent.action.INSERT");
                intent.setType("vnd.android.cursor.dir/contact");
                intent.putExtra("name", this.activity.getString(R.string.evernote_account));
                intent.putExtra("email", this.email);
            }
            this.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AccountInfoPreferenceActivity.logger.error("Couldn\'t start Contacts App", e);
        }
        // Returning true reports the click as handled even when no activity could be started.
        return true;
    }
}
