/*
 * Hosts a ViewPager over the announcement list in the ExtraAnnouncements argument, starting at the
 * saved position or the argument position. The page shown at creation is marked read and tracked
 * here. The page change listener gets this fragment and the same list. Ids passed to markViewed
 * are gathered in mIds, kept across recreation and returned by getReadIds.
 */
package com.evernote.announcements;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class AnnouncementDetailPager extends Fragment
{

    private AnnouncementPagerAdapter mAdapter;
    private ViewPager mPager;
    /**
     * Ids of announcements passed to markViewed; a set, so an announcement viewed twice is counted
     * once.
     */
    private Set<Long> mIds = new HashSet<Long>();
    Activity activity;
    
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        refreshActivity();
        
        // The key is present only when onSaveInstanceState had at least one id to save.
        if (savedInstanceState != null
                && savedInstanceState.containsKey("StateReadAnnouncementIds"))
        {
            long[] ids = savedInstanceState.getLongArray("StateReadAnnouncementIds");
            for (long id : ids)
            {
                mIds.add(id);
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        refreshActivity();
        View rootView = inflater.inflate(LayoutIds.announcementDetailPager, container,
                false);
        mPager = (ViewPager)rootView.findViewById(AnnouncementDrawableIds.pager);
        
        // A saved position takes priority; since -1 is the default, a saved position of 0 still
        // passes the >= 0 check. Without one, the argument position is used.
        int inputPos;

        // Try first extracting position from last saved state
        if (savedInstanceState != null
                && savedInstanceState.getInt("ExtraAnnouncementsPos", -1) >= 0)
        {
            inputPos = savedInstanceState.getInt("ExtraAnnouncementsPos");
        }
        else
        {
            // Otherwise use the initial position from the arguments
            inputPos = getArguments().getInt("ExtraAnnouncementsPos");
        }

        ArrayList<Announcement> announcements = getArguments()
                .getParcelableArrayList("ExtraAnnouncements");
        mAdapter = new AnnouncementPagerAdapter(getActivity(), getFragmentManager(),
                announcements);
        mPager.setAdapter(mAdapter);
        mPager.setOnPageChangeListener(new AnnouncementPageChangeListener(this, announcements));
        // setSaveEnabled(false) stops the pager from restoring its own position, leaving
        // ExtraAnnouncementsPos as the only source of the restored page.
        mPager.setCurrentItem(inputPos);
        mPager.setOffscreenPageLimit(1);
        mPager.setSaveEnabled(false);

        // The bounds check skips marking when the list is null or the position is out of range.
        if (announcements != null && inputPos >= 0 && inputPos < announcements.size())
        {
            markRead(announcements.get(inputPos));
            markViewed(announcements.get(inputPos));
        }

        return rootView;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt("ExtraAnnouncementsPos", mPager.getCurrentItem());

        // getReadIds returns null when nothing was viewed, so the key is then left out.
        long[] ids = getReadIds();
        if (ids != null && ids.length > 0)
        {
            outState.putLongArray("StateReadAnnouncementIds", ids);
        }
    }

    @Override
    public final void onStart()
    {
    	super.onStart();
        AnalyticsTracker.startSession(activity);
    }

    @Override
    public final void onStop()
    {
        AnalyticsTracker.endSession();
    	super.onStop();
    }

    // get items this pager saw(till destroyed)
    long[] getReadIds()
    {
        // Copies the set into an array in the set's iteration order; it returns null rather than a
        // zero-length array when the set is empty.
        long[] ids = null;
        if (!mIds.isEmpty())
        {
            ids = new long[mIds.size()];
            int index = 0;
            for (Long id : mIds)
            {
                ids[index] = id;
                index++;
            }
        }

        return ids;
    }

    private void refreshActivity()
    {
    	FragmentActivity a = getActivity();
        if (a != null)
        {
            activity = a;
        }
    }
    
    void markViewed(Announcement announcement)
    {
        // mark announcement as recieved/viewed
        // track view event
        Tracker tracker = AnalyticsTracker.getTracker();
        if (tracker != null)
        {
            Log.i("AnnouncementDetailPager", "event - view of announcement id=" + announcement.getShortGuid());
            tracker.set(
                    "&cd",
                    announcement.getTitle()
                            .replaceAll("\\s", ""));

            tracker.send(MapBuilder.createAppView().build());

            tracker.send(MapBuilder.createEvent("Article View", announcement.getShortGuid(),
                    announcement.getTitle().replaceAll("\\s", ""), Long.valueOf(0L)).build());
        }
        // The id is recorded even when no tracker is available.
        mIds.add(announcement.getId());

    }
    
    void markRead(Announcement announcement)
    {
        // The flag is set before the thread starts, so a repeat call for the same object does not
        // start a second thread.
        if (!announcement.isRead())
        {
            announcement.setRead(true);
            
            // Do read mark update on background thread
            MarkReadThread readThread = new MarkReadThread(this, announcement);
            readThread.start();
        }
    }

}
