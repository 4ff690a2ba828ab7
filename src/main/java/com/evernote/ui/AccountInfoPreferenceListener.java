/*
 * Watches shared preferences and, when "last_user_refresh_time" changes, posts an
 * AccountInfoRefreshRunnable to the activity's handler so that fillAccountInfo runs there. Changes
 * to any other key are ignored.
 */
package com.evernote.ui;

import android.content.SharedPreferences;

final class AccountInfoPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    final AccountInfoPreferenceActivity activity;
    
    AccountInfoPreferenceListener(final AccountInfoPreferenceActivity activity) { this.activity = activity; }
    
    @Override
    public final void onSharedPreferenceChanged(SharedPreferences pref, String key) {
        if ("last_user_refresh_time".equals(key)) {
            activity.handler.post(new AccountInfoRefreshRunnable(this));
        }
    }
    
}
