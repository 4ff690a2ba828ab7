/*
 * Stores the text of an item's market product link element on the shared announcement through its
 * market-link setter.
 */
package com.evernote.announcements;

import android.sax.EndTextElementListener;

final class CtaMarketProductUriListener implements EndTextElementListener
{
  final AnnouncementFeedParser parser;
  final Announcement announcement;

  CtaMarketProductUriListener(AnnouncementFeedParser parser_, Announcement announcement_)
  {
    parser = parser_;
    announcement = announcement_;
  }

  public final void end(String s)
  {
    announcement.setCtaMarketUri(s);
  }
}
