/*
 * Feature-discovery item for the widget app, whose state is tracked by a timestamp preference.
 * refreshTimestamp records the current time under fd_widget_app while the item is not completed
 * and the widget app is installed. It then reloads the stored timestamp for this item's key and
 * reports whether that value changed.
 */
package com.evernote.help;

import android.content.SharedPreferences;

import com.evernote.PrefUtils;
import com.evernote.util.MarketApp;
import com.evernote.util.MarketUtils;

public final class WidgetFeaturePromo extends FeatureDiscoveryItem
{
  final FeatureDiscoveryAdapter owner;

  WidgetFeaturePromo(FeatureDiscoveryAdapter paramFeatureDiscoveryAdapter, String paramString)
  {
    super(paramFeatureDiscoveryAdapter, paramString, 8);
    this.owner = paramFeatureDiscoveryAdapter;
  }

  @Override
  final boolean refreshTimestamp()
  {
    // Each refresh where both conditions hold overwrites the saved time with the current one.
    if ((!isCompleted()) && (MarketUtils.isAppInstalled(this.adapter.context, MarketApp.EVERNOTE_WIDGET)))
      PromoPrefs.saveTimestamp(this.adapter.context, "fd_widget_app");
    SharedPreferences localSharedPreferences = PrefUtils.getPrefs(this.adapter.context);
    boolean bool = false;
    // -1 stands for no stored value. The method returns true only when the stored value differs
    // from the cached one, for example a cached -1 once a time has been saved.
    if (localSharedPreferences.getLong(this.key, -1L) != this.timestamp)
    {
      this.timestamp = localSharedPreferences.getLong(this.key, -1L);
      bool = true;
    }
    return bool;
  }
}
