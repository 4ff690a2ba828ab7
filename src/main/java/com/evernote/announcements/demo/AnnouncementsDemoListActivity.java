package com.evernote.announcements.demo;

/** The list screen of the announcements library's demo app, which keeps no launch time; this app has none. */
public abstract class AnnouncementsDemoListActivity extends android.support.v4.app.FragmentActivity {
}
