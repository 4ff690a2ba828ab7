/*
 * Reacts to the user settling on a page of the announcement detail pager. The announcement on that
 * page is marked viewed. The read ids the pager has collected so far are packed into the activity
 * result so the caller can update its list. Only after that is the announcement marked read.
 * Scroll callbacks are ignored.
 */
package com.evernote.announcements;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

final class AnnouncementPageChangeListener implements ViewPager.OnPageChangeListener {

  /**
   * Raw list indexed by page position. Items are cast to Announcement on selection, so every
   * non-null entry must be an Announcement.
   */
  final ArrayList announcements;

  AnnouncementPageChangeListener(
          final AnnouncementDetailPager pager,
          final ArrayList list) {
    this.pager = pager;
    announcements = list;
  }

  final AnnouncementDetailPager pager;

  @Override
  public final void onPageScrolled(final int position, final float offset,
          final int pixelOffset) {
  }

  @Override
  public final void onPageSelected(final int position) {
    // Positions past the end of the list are ignored, as are null entries.
    if (position < announcements.size()) {
      final Announcement announcement = (Announcement) announcements.get(position);
      if (announcement != null) {
          pager.markViewed(announcement);

          final Intent intent = new Intent();
          final long[] readAnnouncementIds = pager.getReadIds();
          if (readAnnouncementIds != null && readAnnouncementIds.length > 0) {
            intent.putExtra("ExtraReadAnnouncementsIds",
                    readAnnouncementIds);
          }
          // The result is set again on every selection, so the caller always receives the ids read
          // up to the latest page.
          pager.activity.setResult(Activity.RESULT_OK, intent);

          pager.markRead(announcement);
      }
    }
  }

  @Override
  public final void onPageScrollStateChanged(final int state) {
  }
}
