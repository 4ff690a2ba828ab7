/*
 * Drives loading for an ExpandableListFragment. Message 3 reloads, either by rebinding the current
 * helper or by building a new one on a fresh thread. Message 2 starts a refresh thread. Message
 * 100 notifies the adapter, or defers that while lifecycleState is 0. Every case acts only when
 * the fragment is ready.
 */
package com.evernote.ui;

import android.os.Handler;
import android.os.Message;

public final class ListFragmentHandler extends Handler
{

    protected ListFragmentHandler(ExpandableListFragment expandablelistfragment)
    {
        fragment = expandablelistfragment;
    }

    public final void handleMessage(Message message)
    {
        switch (message.what)
        {
        default:
            return;

        case 3:
            // Dropping queued 3s means a burst of reload requests collapses into this one.
            fragment.handler.removeMessages(3);
            if (fragment.isFragmentReady())
            {
                fragment.setActionBarVisible(true);
                // An arg1 of 2 rebinds the existing listDataHelper on this thread without building
                // a new one. Any other arg1 starts ListFragmentLoadRunnable.
                if (message.arg1 == 2)
                {
                    fragment.bindData(fragment.listDataHelper, false);
                    return;
                } else
                {
                    (new Thread(new ListFragmentLoadRunnable(this))).start();
                    return;
                }
            }
            break;

        case 2:
            if (fragment.isFragmentReady())
            {
                fragment.setActionBarVisible(true);
                (new Thread(new ListRefreshRunnable(this))).start();
                return;
            }
            break;

        case 100:
            if (fragment.isFragmentReady() && fragment.listAdapter != null)
            {
                // While lifecycleState is 0, the notify is deferred by setting needsReload. A
                // later 100 handled in another state clears the flag, drops queued 100s and
                // notifies once.
                if (fragment.lifecycleState == 0)
                {
                    fragment.needsReload = true;
                    return;
                } else
                {
                    fragment.needsReload = false;
                    fragment.handler.removeMessages(100);
                    fragment.listAdapter.notifyDataSetChanged();
                    return;
                }
            }
            break;
        }
    }

    final ExpandableListFragment fragment;
}
