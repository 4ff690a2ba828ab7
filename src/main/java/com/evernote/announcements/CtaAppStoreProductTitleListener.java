/*
 * Stores the text of an item's app-store product title element on the shared announcement being
 * filled for the current item.
 */
package com.evernote.announcements;

import android.sax.EndTextElementListener;

final class CtaAppStoreProductTitleListener implements EndTextElementListener
{
  final AnnouncementFeedParser parser;
  final Announcement announcement;

  CtaAppStoreProductTitleListener(AnnouncementFeedParser parser_, Announcement announcement_)
  {
    parser = parser_;
    announcement = announcement_;
  }

  public final void end(String s)
  {
    announcement.setCtaAppStoreProductTitle(s);
  }
}
