/*
 * Preference click handler that opens WebActivity on the URL pointsUrl builds from the account's
 * service URL, so the page loads in the app's own web screen.
 */
package com.evernote.ui;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.evernote.weburls.EvernoteUrls;

final class OpenWebLinkListener implements Preference.OnPreferenceClickListener {
    final AccountInfoPreferenceActivity activity;

    OpenWebLinkListener(AccountInfoPreferenceActivity accountInfoPreferenceActivity) {
        this.activity = accountInfoPreferenceActivity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent();
        intent.setClass(this.activity, WebActivity.class);
        intent.setData(Uri.parse(EvernoteUrls.pointsUrl(this.activity.account.getServiceUrl())));
        this.activity.startActivity(intent);
        // Returning true tells the preference framework the click was handled.
        return true;
    }
}
