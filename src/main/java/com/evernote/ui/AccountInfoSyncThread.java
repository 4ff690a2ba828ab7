/*
 * Runs a background refresh of user and premium information for the account held by an
 * AccountInfoPreferenceActivity. The session comes from the activity's application context and
 * account, and any failure is logged instead of propagated.
 */
package com.evernote.ui;

import com.evernote.client.EvernoteService;
import com.evernote.client.SyncService;

final class AccountInfoSyncThread extends Thread
{

    AccountInfoSyncThread(AccountInfoPreferenceActivity accountinfopreferenceactivity)
    {
        activity = accountinfopreferenceactivity;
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
            // Failures either in getting the session or in the refresh end here, so the thread
            // finishes quietly and the activity is not notified.
            AccountInfoPreferenceActivity.logger.error("failed to write preferences from user: ", exception);
        }
    }

    final AccountInfoPreferenceActivity activity;
}
