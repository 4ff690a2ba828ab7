/*
 * Stores an item's title element text on the shared announcement that is being filled for the
 * current item.
 */
package com.evernote.announcements;

import android.sax.EndTextElementListener;

final class TitleListener implements EndTextElementListener
{
  final AnnouncementFeedParser parser;
  final Announcement announcement;

  TitleListener(AnnouncementFeedParser parser_, Announcement announcement_)
  {
    parser = parser_;
    announcement = announcement_;
  }

  public final void end(String s)
  {
    announcement.setTitle(s);
  }
}
