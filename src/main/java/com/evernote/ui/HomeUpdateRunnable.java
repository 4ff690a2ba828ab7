/*
 * Posted when the desktop-upsell check preference changes; it runs only the fragment's
 * updateDesktopUpsell.
 */
package com.evernote.ui;

final class HomeUpdateRunnable
    implements Runnable
{

    HomeUpdateRunnable(HomePrefChangeListener homeprefchangelistener)
    {
        parent = homeprefchangelistener;
    }

    public final void run()
    {
        parent.fragment.updateDesktopUpsell();
    }

    final HomePrefChangeListener parent;
}
