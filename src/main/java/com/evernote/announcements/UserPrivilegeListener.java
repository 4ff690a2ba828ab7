/*
 * Maps an item's userPrivilege text to an audience flag on the shared announcement. Three exact
 * values are recognised, and each sets its own flag.
 */
package com.evernote.announcements;

import android.sax.EndTextElementListener;

final class UserPrivilegeListener implements EndTextElementListener
{
  final AnnouncementFeedParser parser;
  final Announcement announcement;

  UserPrivilegeListener(AnnouncementFeedParser parser_, Announcement announcement_)
  {
    parser = parser_;
    announcement = announcement_;
  }

  public final void end(String s)
  {
    // The match is exact and case-sensitive. Any other text, such as "freeonly", sets no flag, and
    // one element sets at most one flag.
    if ("FreeOnly".equals(s)) {
      announcement.setFreeUsers(true);
    }
    else if ("BusinessOnly".equals(s)) {
      announcement.setBusinessUsers(true);
    }
    else if ("PremiumOnly".equals(s)) {
      announcement.setPremiumUsers(true);
    }
  }
}
