/*
 * Stores an announcement's current state through the DAO on a background thread, so a read flag
 * set beforehand is written off the UI thread. Failures are logged with the id and dropped.
 */
package com.evernote.announcements;

import android.util.Log;

final class MarkReadThread extends Thread {

  MarkReadThread(final AnnouncementDetailPager pager, final Announcement announcement) {
    super();
    this.pager = pager;
    this.announcement = announcement;
  }

  final Announcement announcement;
  final AnnouncementDetailPager pager;

  @Override
  public final void run() {
    try {
      AnnouncementsDao.getInstance().update(announcement);
    } catch (Exception e) {
      Log.e("AnnouncementDetailPager", "Error updating read state of announcement id=" + announcement.getId(), e);
    }
  }
}
