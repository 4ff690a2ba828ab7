/*
 * Supplies one web detail fragment per announcement to a fragment-backed ViewPager and titles each
 * page by its one-based position. The list is held by reference, so its size at the moment of each
 * call decides both the page count and the titles.
 */
package com.evernote.announcements;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;

import java.util.List;

public final class AnnouncementPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

  private Context context = null;
  private List<Announcement> announcements;

  @Override
  public final CharSequence getPageTitle(final int position) {
    return getTitle(position);
  }

  public AnnouncementPagerAdapter(final Context context, final android.support.v4.app.FragmentManager fm,
      final List<Announcement> announcements) {
    super(fm);
    this.context = context;
    this.announcements = announcements;
  }

  @Override
  public final int getCount() {
    return announcements.size();
  }

  @Override
  public final Fragment getItem(final int position) {
    Log.d("AnnouncementDetailPagerAdapter", "Getting item " + Integer.toString(position));
    // FragmentPagerAdapter calls this only when no fragment exists yet for the position, so each
    // position builds its fragment once per fragment manager.
    return AnnouncementDetailFragmentWeb.newInstance(announcements.get(position));
  }

  private String getTitle(final int position) {
    // Example: position 0 in a list of 3 gives "Announcement 1 of 3".
    return "Announcement " + Integer.toString(position + 1) + " of " + Integer.toString(getCount());
  }
}
