/*
 * Stores the text of an item's go-premium title element on the shared announcement through its
 * premium-title setter.
 */
package com.evernote.announcements;

import android.sax.EndTextElementListener;

final class GoPremiumTitleListener implements EndTextElementListener
{
  final AnnouncementFeedParser parser;
  final Announcement announcement;

  GoPremiumTitleListener(AnnouncementFeedParser parser_, Announcement announcement_)
  {
    parser = parser_;
    announcement = announcement_;
  }

  public final void end(String s)
  {
    announcement.setCtaPremiumTitle(s);
  }
}
