/*
 * Picks the widget search screen's feature-discovery layout: a widget-specific tablet layout on
 * tablets, and the regular search layout on other devices.
 */
package com.evernote.ui;

import com.evernote.R;
import com.evernote.util.DeviceUtils;

public class WidgetSearchActivity extends SearchActivity {
  @Override
  protected final int getFeatureDiscoveryView() {
    if (DeviceUtils.isTablet(this)) {
      return R.layout.widget_search_activity_tablet;
    }

    return R.layout.search_activity;
  }
}
