/*
 * Posted when a count preference changes, to rebuild the HomeFragment's items on the handler's
 * thread.
 */
package com.evernote.ui;

final class HomeRefreshRunnable
    implements Runnable
{

    HomeRefreshRunnable(HomePrefChangeListener homeprefchangelistener)
    {
        parent = homeprefchangelistener;
    }

    public final void run()
    {
        parent.fragment.updateItems();
    }

    final HomePrefChangeListener parent;
}
