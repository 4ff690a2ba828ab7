/*
 * Relays app-wide broadcasts to AnnouncementManager: a finished sync triggers an automatic
 * refresh, logout resets the feed, a successful login applies the new account, and a successful
 * bootstrap lookup applies the first bootstrap profile. AnnouncementManager.initialize registers
 * it once, with a filter for exactly these four actions.
 */
package com.evernote.announcements;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evernote.client.AccountManager2;
import com.evernote.client.BootstrapInfo;
import com.evernote.edam.userstore.BootstrapProfile;
import com.evernote.ui.helper.SyncStateManager;

import java.util.List;

final class AnnouncementBroadcastReceiver extends BroadcastReceiver {

    AnnouncementBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        if ("com.evernote.action.SYNC_DONE".equals(action)) {
            // Passing false, false keeps the wifi-only preference in force and leaves the cache in
            // place.
            AnnouncementManager.refresh(false, false);
        } else if ("com.evernote.action.LOGOUT_DONE".equals(action)) {
            AnnouncementManager.onLogout();
        } else if ("com.evernote.action.LOGIN_RESULT".equals(action)) {
            // A missing status extra defaults to 0 and is treated as failure; only status 1 counts
            // as success.
            int status = intent.getIntExtra("status", 0);
            if (status == 1) {
                AnnouncementManager.onLogin(AccountManager2.getInstance().getActiveAccount());
            }
        } else if ("com.evernote.action.ACTION_GET_BOOTSTRAP_INFO_RESULT".equals(action)) {
            int status = intent.getIntExtra("status", 0);
            if (status == 1) {
                BootstrapInfo account = SyncStateManager.getInstance().getAccount();
                if (account != null) {
                    com.evernote.edam.userstore.BootstrapInfo info = account.getInfo();
                    if (info != null) {
                        List<BootstrapProfile> profiles = info.getProfiles();
                        // Only the first profile is applied; an empty or absent list leaves the
                        // announcement URL unchanged.
                        if (profiles != null && profiles.size() != 0) {
                            BootstrapProfile profile = profiles.get(0);
                            AnnouncementManager.applyBootstrapProfile(profile);
                        }
                    }
                }
            }
        }

    }
}
