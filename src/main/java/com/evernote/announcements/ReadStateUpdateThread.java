/*
 * Writes the fragment's current announcement through the DAO off the UI thread. The announcement
 * field is read when the thread runs, not when it is created, and failures are only logged.
 */
package com.evernote.announcements;

import android.util.Log;

final class ReadStateUpdateThread extends Thread {

  ReadStateUpdateThread(final AnnouncementDetailFragmentWeb fragment) {
    super();
    this.fragment = fragment;
  }

final AnnouncementDetailFragmentWeb fragment;

  @Override
  public final void run() {
    try {
      AnnouncementsDao.getInstance().update(fragment.announcement);
    } catch (Exception e) {
      Log.e("AnnouncementDetailFragmentWeb", "Error updating read state of announcement id=" + fragment.announcement.getId(), e);
    }
  }
}
