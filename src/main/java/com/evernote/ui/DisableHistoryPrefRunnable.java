/*
 * Posted by HistoryPrefInitRunnable to disable the clear-history preference on the handler's
 * thread. It does nothing if the activity has been destroyed by then.
 */
package com.evernote.ui;

final class DisableHistoryPrefRunnable
    implements Runnable
{

    DisableHistoryPrefRunnable(HistoryPrefInitRunnable historyprefinitrunnable)
    {
        parent = historyprefinitrunnable;
    }

    public final void run()
    {
        if (!parent.activity.destroyed)
            parent.activity.clearHistoryPref.setEnabled(false);
    }

    final HistoryPrefInitRunnable parent;
}
