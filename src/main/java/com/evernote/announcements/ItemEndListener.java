/*
 * Finishes one item. It moves the collected sidebar callouts onto the shared announcement, appends
 * a copy to the result list, then resets the announcement and empties the callout slots so the
 * next item starts from cleared state.
 */
package com.evernote.announcements;

import android.sax.EndElementListener;

import java.util.Arrays;
import java.util.List;

final class ItemEndListener implements EndElementListener
{
  final AnnouncementFeedParser parser;
  final Announcement announcement;
  final List items;

  ItemEndListener(AnnouncementFeedParser parser_, Announcement announcement_, List items_)
  {
    parser = parser_;
    announcement = announcement_;
    items = items_;
  }

  public final void end()
  {
    // Walks the slots in index order, so callouts are added in order 1 to 10. Null slots,
    // including the unused slot 0, are skipped.
    for (SideBarCallout callout : parser.sidebarCallouts) {
      if (callout != null)
        announcement.addSideBarCallout(callout);
    }

    // add to list
    items.add(announcement.copy());

    // clean it up
    announcement.reset();
    // Clearing after the copy is needed, because otherwise a callout from this item would carry
    // over into the next one.
    Arrays.fill(parser.sidebarCallouts, null);

  }
}
