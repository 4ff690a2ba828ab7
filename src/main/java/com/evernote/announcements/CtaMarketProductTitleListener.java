/*
 * Stores the text of an item's market product title element on the shared announcement through its
 * market-title setter.
 */
package com.evernote.announcements;

import android.sax.EndTextElementListener;

final class CtaMarketProductTitleListener implements EndTextElementListener
{
  final AnnouncementFeedParser parser;
  final Announcement announcement;

  CtaMarketProductTitleListener(AnnouncementFeedParser parser_, Announcement announcement_)
  {
    parser = parser_;
    announcement = announcement_;
  }

  public final void end(String s)
  {
    announcement.setCtaMarketTitle(s);
  }
}
