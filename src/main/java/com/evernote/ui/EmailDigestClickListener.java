/*
 * Handles a tap on the email digest checkbox. It cancels any digest task already in flight, shows
 * a progress dialog, and starts a new EmailDigestAsyncTask carrying the value the tap selected.
 */
package com.evernote.ui;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

final class EmailDigestClickListener implements Preference.OnPreferenceClickListener {

    final EvernotePreferenceActivity activity;
    EmailDigestClickListener(final EvernotePreferenceActivity activity) { this.activity = activity; }
    
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // The tap has already toggled the box when this listener runs, so isChecked holds the
        // requested value; for example, a box that was unchecked before the tap gives true here.
        final boolean currentDigestSetting = ((CheckBoxPreference)preference).isChecked();

        if (activity.emailDigestTask != null) {
            activity.emailDigestTask.cancel(true);
            activity.emailDigestTask = null;
        }
        activity.showProgressDialog();

        // Put the checkbox back to its previous state; the task receives the newly clicked value
        ((CheckBoxPreference)preference).setChecked(!currentDigestSetting);
        
        activity.emailDigestTask = new EvernotePreferenceActivity.EmailDigestAsyncTask(activity, activity, activity.account);
        activity.emailDigestTask.execute(currentDigestSetting);   
        // Returning true marks the click as handled.
        return true;
    }
    
}
