/*
 * The background body of a list refresh, run under the fragment's lock. When the fragment is ready
 * and already holds a helper, it builds a new one with createListHelper(true) and posts
 * ListRefreshPostRunnable to install it. If there is no adapter yet, it posts
 * ListRefreshResetRunnable instead.
 */
package com.evernote.ui;

import com.evernote.ui.helper.EntityHelper;

final class ListRefreshRunnable
    implements Runnable
{

    ListRefreshRunnable(ListFragmentHandler listfragmenthandler)
    {
        handler = listfragmenthandler;
    }

    public final void run()
    {
        // Holding the lock makes refresh threads that sync on it run one at a time.
        synchronized (handler.fragment.lock)
        {
            // Without an existing helper nothing happens, so a refresh before the first load does
            // nothing.
            if (handler.fragment.isFragmentReady() && handler.fragment.listDataHelper != null)
            {
                if (handler.fragment.listAdapter != null)
                {
                    EntityHelper entityhelper = handler.fragment.createListHelper(true);
                    // A null helper finishes the activity instead of posting anything.
                    if (entityhelper == null)
                        handler.fragment.finishActivity();
                    else
                        handler.fragment.handler.post(new ListRefreshPostRunnable(this, entityhelper));
                } else
                {
                    handler.fragment.handler.post(new ListRefreshResetRunnable(this));
                }
            }
        }
    }

    final ListFragmentHandler handler;
}
