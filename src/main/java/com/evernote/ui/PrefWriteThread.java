/*
 * Runs a background refresh of user and premium information for an EvernotePreferenceActivity's
 * account, using a session obtained from the activity's application context and account.
 */
package com.evernote.ui;

import com.evernote.client.EvernoteService;
import com.evernote.client.SyncService;

final class PrefWriteThread extends Thread
{

    PrefWriteThread(EvernotePreferenceActivity evernotepreferenceactivity)
    {
        activity = evernotepreferenceactivity;
    }

    public final void run()
    {
        try
        {
            SyncService.refreshUserAndPremiumInfo2(true, EvernoteService.getSession2(activity.getApplicationContext(), activity.account), activity.account, activity.getApplicationContext());
            return;
        }
        catch (Exception exception)
        {
            // Failures either in getting the session or in the refresh are logged here, and the
            // thread then ends without notifying the activity.
            EvernotePreferenceActivity.log.error("failed to write preferences from user: ", exception);
        }
    }

    final EvernotePreferenceActivity activity;
}
