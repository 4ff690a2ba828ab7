/*
 * Stores the text of an item's browser call-to-action image element on the shared announcement
 * being filled for the current item.
 */
package com.evernote.announcements;

import android.sax.EndTextElementListener;

final class CtaBrowserImgListener implements EndTextElementListener
{
  final AnnouncementFeedParser parser;
  final Announcement announcement;

  CtaBrowserImgListener(AnnouncementFeedParser parser_, Announcement announcement_)
  {
    parser = parser_;
    announcement = announcement_;
  }

  public final void end(String s)
  {
    announcement.setCtaBrowserImg(s);
  }
}
