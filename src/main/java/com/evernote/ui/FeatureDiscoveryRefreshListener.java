/*
 * Turns a click on a settings preference into an in-app broadcast that asks receivers to refresh
 * feature discovery.
 */
package com.evernote.ui;

import android.content.Intent;
import android.preference.Preference;
import android.support.v4.content.LocalBroadcastManager;

final class FeatureDiscoveryRefreshListener implements Preference.OnPreferenceClickListener {
    final NoteComposerPreferenceActivity activity;

    FeatureDiscoveryRefreshListener(NoteComposerPreferenceActivity noteComposerPreferenceActivity) {
        activity = noteComposerPreferenceActivity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
    	Intent intent = new Intent("com.evernote.action.ACTION_REFRESH_FEATURE_DISCOVERY");
	    LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(intent);
    	// Returning true tells the preference framework the click was handled.
    	return true;
    }
}
