/*
 * Puts a channel element's text into the parser's field map under that FeedField's key. If the
 * element repeats, the later value overwrites the earlier one.
 */
package com.evernote.announcements;

import android.sax.EndTextElementListener;

import java.util.HashMap;

final class ChannelTextListener implements EndTextElementListener
{
  final AnnouncementFeedParser parser;
  final HashMap map;
  final FeedField field;

  ChannelTextListener(AnnouncementFeedParser parser_, HashMap map_, FeedField field_)
  {
    parser = parser_;
    map = map_;
    field = field_;
  }

  public final void end(String s)
  {
    map.put(field.key, s);
  }
}
