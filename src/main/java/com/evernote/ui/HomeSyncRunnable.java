/*
 * Posted when an account preference changes; it updates the fragment's account info first and then
 * the desktop upsell.
 */
package com.evernote.ui;

final class HomeSyncRunnable
    implements Runnable
{

    HomeSyncRunnable(HomePrefChangeListener homeprefchangelistener)
    {
        parent = homeprefchangelistener;
    }

    public final void run()
    {
        parent.fragment.updateAccountInfo();
        parent.fragment.updateDesktopUpsell();
    }

    final HomePrefChangeListener parent;
}
