/*
 * Supplies the announcements module with the active account's auth token and bootstrap service
 * URL; any lookup failure is logged and a fallback is returned instead.
 */
package com.evernote.announcements;

import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;

final class EvernoteAuthInfoProvider implements AuthTokenProvider {
    @Override
    public String getToken() {
        // Stays null when no account is active or when the lookup throws.
        String authToken = null;
        try {
            AccountInfo info = AccountManager2.getInstance().getActiveAccount();
            if (null != info) {
                authToken = info.getAuthToken();
            }
        } catch (Exception e) {
            AnnouncementManager.logger.b("Couldn't get auth token", e);
        }
        return authToken;
    }

    @Override
    public String getSecret() {
        // This fixed URL is returned when no account is active or when the lookup fails.
        String url = "https://www.example";
        try {
            AccountInfo info = AccountManager2.getInstance().getActiveAccount();
            if (null != info) {
                url = info.getBootstrapServiceUrl();
            }
        } catch (Exception e) {
            AnnouncementManager.logger.b("Couldn't get base auth url", e);
        }
        return url;
    }
}
