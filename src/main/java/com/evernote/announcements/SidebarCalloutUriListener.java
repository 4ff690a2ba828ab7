/*
 * Sets the link of sidebar callout number index for the current item. It creates the callout in
 * the parser's slot array if no earlier element for that number made it.
 */
package com.evernote.announcements;

import android.sax.EndTextElementListener;

final class SidebarCalloutUriListener implements EndTextElementListener
{
  final AnnouncementFeedParser parser;
  final int index;

  SidebarCalloutUriListener(AnnouncementFeedParser parser_, int i)
  {
    parser = parser_;
    index = i;
  }

  public final void end(String s)
  {
    SideBarCallout callout = parser.sidebarCallouts[index];

    // Whichever of the three callout elements ends first creates the slot entry. The callout lasts
    // until ItemEndListener clears the slots.
    if (callout == null) {
      callout = new SideBarCallout();
      callout.setPosition(index);
      parser.sidebarCallouts[index] = callout;
    }
    callout.setUri(s);
  }

}
