/*
 * Parses an item's pubDate text with the parser's shared RFC 822-style pattern and stores the
 * result as epoch milliseconds on the shared announcement.
 */
package com.evernote.announcements;

import android.sax.EndTextElementListener;
import android.util.Log;

final class PubDateListener implements EndTextElementListener
{
  final AnnouncementFeedParser parser;
  final Announcement announcement;

  PubDateListener(AnnouncementFeedParser parser_, Announcement announcement_)
  {
    parser = parser_;
    announcement = announcement_;
  }

  public final void end(String s)
  {
    try {
      // Text that doesn't match the pattern is logged and ignored, leaving the announcement's
      // previous pub date in place. The parse doesn't abort.
      announcement.setPubDate(parser.dateFormat.parse(s).getTime());
    } catch (Exception e) {
      Log.e("AnnouncementFeedParser", "parse date exception", e);
    }
  }
}
