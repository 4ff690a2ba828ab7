/*
 * Listens for shared preference changes and calls SyncScheduler.reschedule with the activity only
 * when the changed key is sync_interval; all other keys are ignored.
 */
package com.evernote.ui;

import android.content.SharedPreferences;

import com.evernote.util.ossupport.SyncScheduler;

final class PrefSyncChangeListener
        implements android.content.SharedPreferences.OnSharedPreferenceChangeListener {
    final TestPreferenceActivity activity;

    PrefSyncChangeListener(TestPreferenceActivity testpreferenceactivity) {
        activity = testpreferenceactivity;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedpreferences, String s) {
        if ("sync_interval".equals(s))
            SyncScheduler.reschedule(activity);
    }
}
