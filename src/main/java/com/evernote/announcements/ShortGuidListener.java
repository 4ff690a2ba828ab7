/*
 * Stores an item's short guid element text on the shared announcement that is being filled for the
 * current item.
 */
package com.evernote.announcements;

import android.sax.EndTextElementListener;

final class ShortGuidListener implements EndTextElementListener
{
  final AnnouncementFeedParser parser;
  final Announcement announcement;

  ShortGuidListener(AnnouncementFeedParser parser_, Announcement announcement_)
  {
    parser = parser_;
    announcement = announcement_;
  }

  public final void end(String s)
  {
    announcement.setShortGuid(s);
  }
}
