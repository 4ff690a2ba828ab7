/*
 * Stores the text of an item's app-store product image element on the shared announcement being
 * filled for the current item.
 */
package com.evernote.announcements;

import android.sax.EndTextElementListener;

final class CtaAppStoreProductImgListener implements EndTextElementListener
{
  final AnnouncementFeedParser parser;
  final Announcement announcement;

  CtaAppStoreProductImgListener(AnnouncementFeedParser parser_, Announcement announcement_)
  {
    parser = parser_;
    announcement = announcement_;
  }

  public final void end(String s)
  {
    announcement.setCtaAppStoreProductImg(s);
  }
}
