/*
 * Handles clicks on the simple status bar, starting a manual sync from either the bar or its sync
 * icon and logging the click.
 */
package com.evernote.ui;

import android.view.View;

import com.evernote.R;

final class StatusBarClickListener
    implements android.view.View.OnClickListener
{

    StatusBarClickListener(EvernoteSimpleStatusBar evernotesimplestatusbar)
    {
        statusBar = evernotesimplestatusbar;
    }

    public final void onClick(View view)
    {
        switch (view.getId())
        {
        case R.id.status_bar:
            // The bar starts a sync only when checkAuthNeeded returns false. The icon frame below
            // skips that check and always syncs.
            if (!statusBar.checkAuthNeeded())
            {
                com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("ButtonClick", "EvernoteSimpleStatusBar", "syncBar", 0);
                statusBar.startManualSync();
            }
            break;

        case R.id.sync_icon_frame:
            statusBar.startManualSync();
            // Here the sync starts before the event is tracked, the reverse of the bar case.
            com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("ButtonClick", "EvernoteSimpleStatusBar", "syncIcon", 0);
            break;

        default:
            break;
        }
    }

    final EvernoteSimpleStatusBar statusBar;
}
