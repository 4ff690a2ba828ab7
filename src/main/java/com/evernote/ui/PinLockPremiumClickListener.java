/*
 * Records a "pinlock_premium" button-click event with the analytics tracker, then opens
 * SecurityPreferenceActivity for a result.
 */
package com.evernote.ui;

import android.content.Intent;
import android.preference.Preference;

final class PinLockPremiumClickListener implements Preference.OnPreferenceClickListener {

    private final EvernotePreferenceActivity activity;
    PinLockPremiumClickListener(EvernotePreferenceActivity activity) { this.activity = activity; }
    
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("ButtonClick", "EvernotePreferenceActivity", "pinlock_premium", 0);
        Intent intent = new Intent();
        intent.setClass(activity.getApplicationContext(), SecurityPreferenceActivity.class);
        // Request code 1 is the value the activity's onActivityResult sees when
        // SecurityPreferenceActivity returns.
        activity.startActivityForResult(intent, 1);
        return true;
    }
    
}
