/*
 * Translates shared-preference changes into HomeFragment updates. The privilege key sends message
 * 10 to the UI handler, and the sync-status and indexing keys call postSyncMessage. Count keys
 * post HomeRefreshRunnable, account keys post HomeSyncRunnable, and the upsell-check key posts
 * HomeUpdateRunnable. Changes are ignored while the fragment is not ready or has no UI handler.
 */
package com.evernote.ui;

import android.content.SharedPreferences;

final class HomePrefChangeListener
    implements android.content.SharedPreferences.OnSharedPreferenceChangeListener
{

    HomePrefChangeListener(HomeFragment homefragment)
    {
        fragment = homefragment;
    }

    public final void onSharedPreferenceChanged(SharedPreferences sharedpreferences, String s)
    {
        if (!fragment.isFragmentReady() || fragment.uiHandler == null)
            return;
        // At most one branch runs per key, and keys not listed here are ignored.
        if ("privalege".equals(s))
            fragment.uiHandler.sendEmptyMessage(10);
        else
        if ("SYNC_STATUS_PROGRESS".equals(s) || "SYNC_STATUS_MSG".equals(s))
            fragment.postSyncMessage(true);
        else
        if ("NUMBER_OF_NOTEBOOKS".equals(s) || "NUMBER_OF_LINKED_NOTEBOOKS".equals(s) || "NUMBER_OF_NOTES".equals(s) || "NUMBER_OF_TAGS".equals(s) || "NUMBER_OF_PLACES".equals(s) || "NUMBER_OF_SKITCHES".equals(s) || "NUMBER_OF_SNOTES".equals(s))
            fragment.uiHandler.post(new HomeRefreshRunnable(this));
        else
        if ("uploaded".equals(s) || "premium_expiration".equals(s) || "displayusername".equals(s) || "ONE_CLICK_SET_PASSWORD_URL".equals(s))
            fragment.uiHandler.post(new HomeSyncRunnable(this));
        else
        if ("SEARCH_INDEXING_IN_PROGRESS".equals(s))
            fragment.postSyncMessage(false);
        else
        if ("DESKTOP_UPSELL_CHECK_ACTIVE".equals(s))
            fragment.uiHandler.post(new HomeUpdateRunnable(this));
    }

    final HomeFragment fragment;
}
