/*
 * Close-button handler that finishes the widget configuration discovery screen without starting an
 * install.
 */
package com.evernote.help;

import android.view.View;

final class WidgetConfigCloseListener
  implements View.OnClickListener
{
  final FeatureDiscoveryWidgetConfig widgetConfig;

  WidgetConfigCloseListener(FeatureDiscoveryWidgetConfig paramFeatureDiscoveryWidgetConfig)
  {
    this.widgetConfig = paramFeatureDiscoveryWidgetConfig;
  }

  public final void onClick(View paramView)
  {
    this.widgetConfig.finish();
  }
}
