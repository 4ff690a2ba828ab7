/*
 * Stores an item's creator element text on the shared announcement that is being filled for the
 * current item.
 */
package com.evernote.announcements;

import android.sax.EndTextElementListener;

final class CreatorListener implements EndTextElementListener
{
  final AnnouncementFeedParser parser;
  final Announcement announcement;

  CreatorListener(AnnouncementFeedParser parser_, Announcement announcement_)
  {
    parser = parser_;
    announcement = announcement_;
  }

  public final void end(String s)
  {
    announcement.setCreator(s);
  }
}
