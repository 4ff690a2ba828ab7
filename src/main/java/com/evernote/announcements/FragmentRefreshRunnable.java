/*
 * A Runnable that only hides the loading indicator of the fragment belonging to the given
 * LoadAnnouncementsThread.
 */
package com.evernote.announcements;

final class FragmentRefreshRunnable
implements Runnable
{

    FragmentRefreshRunnable(LoadAnnouncementsThread loadannouncementsthread)
    {
        super();
        owner = loadannouncementsthread;
    }

    public final void run()
    {
        owner.fragment.hideLoading();
    }

    final LoadAnnouncementsThread owner;
}
