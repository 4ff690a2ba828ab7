/*
 * Stores the text of the item's guid element on the shared announcement through its guid-link
 * setter.
 */
package com.evernote.announcements;

import android.sax.EndTextElementListener;

final class GuidTextListener implements EndTextElementListener
{
  final AnnouncementFeedParser parser;
  final Announcement announcement;

  GuidTextListener(AnnouncementFeedParser parser_, Announcement announcement_)
  {
    parser = parser_;
    announcement = announcement_;
  }

  public final void end(String s)
  {
    announcement.setGuidLink(s);
  }
}
