/*
 * Reads the guid element's isPermaLink attribute when the element opens and records it on the
 * shared announcement for the current item.
 */
package com.evernote.announcements;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class GuidStartListener implements StartElementListener
{
  final AnnouncementFeedParser parser;
  final Announcement announcement;

  GuidStartListener(AnnouncementFeedParser parser_, Announcement announcement_)
  {
    parser = parser_;
    announcement = announcement_;
  }

  public final void start(Attributes attributes)
  {
    String isPerm = attributes.getValue("isPermaLink");
    // An absent attribute leaves the flag untouched. Boolean.parseBoolean returns true only for
    // "true", ignoring case, so any other text sets false.
    if (isPerm != null)
      announcement.setPermLink(Boolean.parseBoolean(isPerm));
  }
}
