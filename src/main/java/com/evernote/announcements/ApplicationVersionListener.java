/*
 * Stores an item's application-version element text on the shared announcement when the parser
 * reaches the end of that element.
 */
package com.evernote.announcements;

import android.sax.EndTextElementListener;

final class ApplicationVersionListener implements EndTextElementListener
{
  final AnnouncementFeedParser parser;
  final Announcement announcement;

  ApplicationVersionListener(AnnouncementFeedParser parser_, Announcement announcement_)
  {
    parser = parser_;
    announcement = announcement_;
  }

  public final void end(String s)
  {
    announcement.setApplicationVersion(s);
  }
}
