/*
 * One tip or promo row. key names a long preference holding its completion time, type selects its
 * text and icon, and payload carries extra data such as a Promo.
 */
package com.evernote.help;

import com.evernote.PrefUtils;

public class FeatureDiscoveryItem
{
  /**
   * These values double as indexes into the fd_icons, fd_titles and fd_summaries arrays.
   */
  final static int FD_MULTISHOT_CAMERA = 0;
  final static int FD_NEW_PHOTO = 1;
  final static int FD_NEW_AUDIO = 2;
  final static int FD_NEW_SKITCH = 3;
  final static int FD_MARKUP_LIST = 4;
  final static int FD_SHARE_NOTEBOOK = 5;
  final static int FD_SHARE_NOTE = 6;
  final static int FD_SAVE = 7;
  final static int FD_WIDGET_APP_CONFIG = 9;
  final static int FD_NEW_TRANSCRIPTION = 10;
  final static int FD_VIDEO_CAPTURE = 11;
  final static int FD_SUBLISTS = 12;
  final static int FD_PAGE_CAMERA = 13;
  final static int FD_SMART_NOTEBOOK = 14;

  /**
   * Lies outside the array range; promo rows are drawn from their payload instead.
   */
  final static int FD_PROMO_TYPE = 1001;
  
  final static int TYPE_ACTIVE = 0;
  final static int TYPE_EXTRA = 1;
  final static int TYPE_COMPLETED = 2;
  
  final FeatureDiscoveryAdapter adapter;
  String key;
  int type;
  /**
   * -1 when the preference is absent; any value of 0 or more means completed.
   */
  long timestamp;
  Object payload;
  
  FeatureDiscoveryItem(FeatureDiscoveryAdapter adapter, String key, int type)
  {
    this.adapter = adapter;
    this.key = key;
    this.type = type;
    refreshTimestamp();
  }


  /**
   * Returns true only when the stored value differs from the cached one.
   */
  boolean refreshTimestamp()
  {
    boolean changed = false;
    long time = PrefUtils.getPrefs(adapter.context).getLong(key, -1L);
    if(time != timestamp)
    {
      timestamp = time;
      changed = true;
    }
    return changed;
  }


  final boolean isCompleted()
  {
    return timestamp >= 0;
  }
}
