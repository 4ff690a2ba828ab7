/*
 * Watches account preferences for the "privalege" key. When the active account's derived level
 * differs from the configured one, it stores the new level and refreshes with the cache cleared.
 */
package com.evernote.announcements;

import android.content.SharedPreferences;

import com.evernote.Evernote;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;

final class PrivilegeChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if ("privalege".equals(key)) {
            AccountInfo accountInfo = AccountManager2.getInstance().getActiveAccount();
            if (null != accountInfo) {
                UserLevel level = AnnouncementManager.getUserLevel(accountInfo);
                AnnouncementManager.initialize(Evernote.getAppContext());
                // Comparing first avoids a cache-clearing download when the key changes but the
                // derived level stays the same.
                if (level != AnnouncementsConfig.getUserLevel()) {
                    AnnouncementsConfig.setUserLevel(level);
                    AnnouncementManager.refresh(false, true);
                }
            }
        }
    }
}
