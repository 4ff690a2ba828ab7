/*
 * Preference listener that acts only while the fragment is ready and handles three groups of keys.
 * Sync status keys either pass progress to the fragment or schedule a refresh. Note and notebook
 * counts trigger a list refresh now or later. The reminder digest key updates the fragment's
 * reminder access. Other keys are ignored.
 */
package com.evernote.ui;

import android.content.SharedPreferences;
import android.text.TextUtils;

/*Preferences change listener. Refreshes the list when changes are made that affect display. */

final class NotebookSyncPrefsListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    final NotebookFragment fragment;

    NotebookSyncPrefsListener(NotebookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedpreferences, String key) {
        if (fragment.isFragmentReady()) {

            if ("SYNC_STATUS_PROGRESS".equals(key) || "SYNC_STATUS_MSG".equals(key)
                    || "SYNC_STATUSE".equals(key) || "SYNC_STATUS_NOTEBOOK".equals(key)) {

                // Missing keys fall back to progress -1, event 2 and an empty message.
                int syncProgressPref = sharedpreferences.getInt("SYNC_STATUS_PROGRESS", -1);
                int syncEventPref = sharedpreferences.getInt("SYNC_STATUSE", 2);
                String syncMsgPref = sharedpreferences.getString("SYNC_STATUS_MSG", "");
                // When a notebook is named in the sync status, progress and event go to
                // postSyncTask. Otherwise any event other than 0 posts refreshRunnable one second
                // later.
                if (!TextUtils.isEmpty(sharedpreferences.getString("SYNC_STATUS_NOTEBOOK", null))) {
                    ProgressObject progressobject = new ProgressObject(
                            syncProgressPref, syncMsgPref);
                    fragment.postSyncTask(progressobject, syncEventPref);
                } else if (syncEventPref != 0) {
                    fragment.handler.postDelayed(fragment.refreshRunnable, 1000L);
                }

            } else if ("NUMBER_OF_NOTES".equals(key)
                    || "NUMBER_OF_LINKED_NOTEBOOKS".equals(key)
                    || "NUMBER_OF_NOTEBOOKS".equals(key)) {

                // Below lifecycle state 2 the refresh is only flagged through needsRefresh;
                // otherwise message 3 reaches the handler after 250 ms.
                if (fragment.lifecycleState < 2) {
                    fragment.needsRefresh = true;
                } else {
                    fragment.handler.sendEmptyMessageDelayed(3, 250L);
                }

            } else if ("reminder_email_digests".equals(key) && fragment.activity != null
                    && fragment.activity.activeAccount != null) {

                fragment.hasReminderAccess = fragment.activity.activeAccount.isReminderEmailDigestsEnabled();
                // The adapter is redrawn only in subscription mode 2 and only when it exists.
                if (fragment.subscriptionMode == 2 && fragment.listAdapter != null)
                    fragment.listAdapter.notifyDataSetChanged();
            }
        }
    }
}
