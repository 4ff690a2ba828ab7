/*
 * Posted by ListRefreshRunnable when the fragment has no adapter. If the fragment is still ready,
 * it rebinds the existing listDataHelper unchanged and drops pending 100 messages.
 */
package com.evernote.ui;

final class ListRefreshResetRunnable
    implements Runnable
{

    ListRefreshResetRunnable(ListRefreshRunnable listrefreshrunnable)
    {
        parent = listrefreshrunnable;
    }

    public final void run()
    {
        if (parent.handler.fragment.isFragmentReady())
        {
            parent.handler.fragment.bindData(parent.handler.fragment.listDataHelper, false);
            parent.handler.fragment.handler.removeMessages(100);
        }
    }

    final ListRefreshRunnable parent;
}
